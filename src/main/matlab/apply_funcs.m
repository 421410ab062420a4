function y = apply_funcs(funcs, x)
% Applies each function in funcs (handles, or texts that str2func takes) to x; row k of y is the k-th result.
if ~iscell(funcs), funcs = {funcs}; end
if ischar(x), x = str2num(x); end
y = [];
for k = 1:numel(funcs)
  f = funcs{k};
  if ischar(f), f = str2func(f); end
  r = f(x);
  y(k, :) = r(:).';
end
