function [valid, n1, n2, m1, m2, message] = check_validity(vv1, vv2, ve1, ve2, R)
% Checks that a problem fits together and gives its sizes; message names the first fault, '' when there is none.
n1 = size(vv1, 1); n2 = size(vv2, 1); m1 = size(ve1, 2); m2 = size(ve2, 2);
valid = false; message = '';
vv = {vv1, vv2}; ve = {ve1, ve2};
for g = 1:2
  if size(vv{g}, 1) ~= size(vv{g}, 2), message = sprintf('vv%d is not square', g); return; end
end
for g = 1:2
  if any(diag(vv{g})), message = sprintf('vv%d has a loop', g); return; end
end
for g = 1:2
  [i, j, w] = find(vv{g});
  if ~isequal(ve{g}, transfer_from_vv_to_ve(i, j, w, size(vv{g}, 1)))
    message = sprintf('ve%d is not the vertex-edge form of vv%d', g, g); return;
  end
end
if ~isequal(size(R), [n1, n2]), message = sprintf('R is not %d by %d', n1, n2); return; end
valid = true;
