function [vv1, vv2, R, truth] = generate_simulated_constraint(n, seed)
% A simulated problem with a known answer: G2 is G1 with its vertices shuffled, and truth(i) is where vertex i went.
vv1 = generate_relation(n, n, 0.5, seed);
vv1(1:n + 1:end) = 0;
p = randperm(n);
vv2 = vv1(p, p);
truth(p) = 1:n;
R = generate_relation(n, n, 0.5, seed + 1);
R(sub2ind([n, n], 1:n, truth)) = 1;
