/*
 * Publishes an OptimalGraphMatcher in an RMI registry on the loopback address, then looks it up
 * through that registry and calls it as a client would. The object exported is a dynamic proxy
 * implementing OptimalGraphMatcherRemote. Each remote call is forwarded to the matcher's public
 * method with the same name and parameter types. Both the proxy and the registry are unexported in
 * the finally block, so no RMI listener outlives the run.
 */
import allevio.se.graphmatching.optimization.OptimalGraphMatcher;
import allevio.se.graphmatching.optimization.OptimalGraphMatcherRemote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

/** The host's part: serves an OptimalGraphMatcher over RMI on loopback, then calls it as a client. */
public class RemoteServer {
   public static void main(String[] args) throws Exception {
      // Set before anything is exported, so the stubs handed to clients point at 127.0.0.1.
      System.setProperty("java.rmi.server.hostname", "127.0.0.1");
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
      OptimalGraphMatcher matcher = new OptimalGraphMatcher();
      OptimalGraphMatcherRemote proxy = (OptimalGraphMatcherRemote) Proxy.newProxyInstance(RemoteServer.class.getClassLoader(),
            new Class<?>[]{OptimalGraphMatcherRemote.class}, (self, method, arguments) -> {
               try {
                  return OptimalGraphMatcher.class.getMethod(method.getName(), method.getParameterTypes()).invoke(matcher, arguments);
               } catch (InvocationTargetException e) {
                  // Only the message of the matcher's own exception reaches the client, wrapped in
                  // a RemoteException.
                  throw new RemoteException(e.getCause().getMessage());
               }
            });
      Registry registry = LocateRegistry.createRegistry(port);
      // Port 0 lets RMI pick any free port for the proxy itself.
      registry.bind("OptimalGraphMatcher", UnicastRemoteObject.exportObject(proxy, 0));
      try {
         OptimalGraphMatcherRemote remote = (OptimalGraphMatcherRemote) LocateRegistry.getRegistry("127.0.0.1", port).lookup("OptimalGraphMatcher");
         Object relation = remote.generate_relation(1, 3, 4, 0.5, 7)[0];
         System.out.println(Arrays.deepToString((Object[]) relation));
         System.out.println(((double[][]) remote.obj_function(1, relation)[0])[0][0]);
         remote.dispose();
      } finally {
         UnicastRemoteObject.unexportObject(proxy, true);
         UnicastRemoteObject.unexportObject(registry, true);
      }
   }
}
