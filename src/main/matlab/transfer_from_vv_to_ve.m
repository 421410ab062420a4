function ve = transfer_from_vv_to_ve(i, j, w, n)
% The vertex-edge form of the edges i(e) -> j(e) of weight w(e) on n vertices: w(e) at the tail, -w(e) at the head.
ve = zeros(n, numel(i));
for e = 1:numel(i)
  ve(i(e), e) = w(e);
  ve(j(e), e) = -w(e);
end
