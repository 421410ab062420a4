function score = obj_function(y)
% How many edges a matching keeps: the sum of y's entries, each rounded to a whole number.
score = sum(round(y(:)));
