/*
 * Declares the poolable, remotely callable form of the component. It offers the same nine
 * functions in their nargout-and-varargs shape, each returning its outputs as an array and
 * reporting failures as RemoteException, plus dispose.
 */
package allevio.se.graphmatching.optimization;

import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.RemoteException;

public interface OptimalGraphMatcherRemote extends Poolable {
   Object[] apply_funcs(int nargout, Object... rhs) throws RemoteException;

   Object[] check_validity(int nargout, Object... rhs) throws RemoteException;

   Object[] compute_optimization(int nargout, Object... rhs) throws RemoteException;

   Object[] constraints(int nargout, Object... rhs) throws RemoteException;

   Object[] function_matrix_multiply(int nargout, Object... rhs) throws RemoteException;

   Object[] generate_relation(int nargout, Object... rhs) throws RemoteException;

   Object[] generate_simulated_constraint(int nargout, Object... rhs) throws RemoteException;

   Object[] obj_function(int nargout, Object... rhs) throws RemoteException;

   Object[] transfer_from_vv_to_ve(int nargout, Object... rhs) throws RemoteException;

   /**
    * Declared here so a remote client can release the instance behind its pooled handle.
    */
   void dispose() throws RemoteException;
}
