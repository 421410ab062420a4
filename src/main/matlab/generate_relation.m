function R = generate_relation(n1, n2, density, seed)
% An n1-by-n2 relation of 0 and 1, each entry 1 with probability density; one seed gives one relation.
rng(seed);
R = double(rand(n1, n2) < density);
