function y = function_matrix_multiply(F, x)
% A matrix of functions times a vector: y(i) sums F{i,j}(x(j)) over j; an empty entry adds nothing.
y = zeros(size(F, 1), 1);
for i = 1:size(F, 1)
  for j = 1:size(F, 2)
    if ~isempty(F{i, j}), y(i) = y(i) + apply_funcs(F{i, j}, x(j)); end
  end
end
