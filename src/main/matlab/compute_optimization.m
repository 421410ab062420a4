function [x, fval, exitflag, xv, xe, preserved] = compute_optimization(f, intcon, A, b, Aeq, beq, lb, ub, nx, ny)
% Solves the matching program with glpk; exitflag is 1 at an optimum, preserved counts the edges kept.
ctype = [repmat('U', 1, size(A, 1)), repmat('S', 1, size(Aeq, 1))];
vartype = repmat('C', 1, numel(f));
vartype(intcon) = 'I';
[x, fval, ~, extra] = glpk(f, [A; Aeq], [b; beq], lb, ub, ctype, vartype);
exitflag = double(extra.status == 5);
xv = x(1:nx);
xe = x(nx + 1:nx + ny);
preserved = obj_function(xe);
