function [f, intcon, A, b, Aeq, beq, lb, ub, nx, ny] = constraints(ve1, ve2, R, n1, n2, m1, m2, vertex_weight, edge_weight)
% The matching as an integer linear program over x = [X(:); Y(:)]: X pairs vertices, Y pairs edges.
nx = n1 * n2; ny = m1 * m2;
T1 = double(ve1 > 0); H1 = double(ve1 < 0); T2 = double(ve2 > 0); H2 = double(ve2 < 0);
Aeq = [kron(ones(1, n2), eye(n1)), zeros(n1, ny)];
beq = ones(n1, 1);
A = [kron(eye(n2), ones(1, n1)), zeros(n2, ny); -kron(T2', T1'), eye(ny); -kron(H2', H1'), eye(ny)];
b = [ones(n2, 1); zeros(2 * ny, 1)];
lb = zeros(nx + ny, 1);
ub = [R(:) ~= 0; ones(ny, 1)];
f = -[vertex_weight * R(:); edge_weight * ones(ny, 1)];
intcon = 1:nx + ny;
