#!/usr/bin/ksh
# dona1.e PROJECT DIR - plain stand-in for step 1 of the RIDA imputation engine, which cannot
# be had here. Checks DIR/dvardom.PROJECT and writes DIR/scheda.out for the later steps.
# dvardom: one variable a line, "NAME POSITION LENGTH [S]", blank separated; POSITION counts
# from 1 in the data record; S marks a strata variable. Blank lines and # lines are ignored.
# scheda.out: one line a variable, "NAME POSITION LENGTH S|V" (V = not strata), dvardom order.
for a; do a=${a#\"}; set -- "$@" "${a%\"}"; shift; done
dv=$2/dvardom.$1
[[ -s $dv ]] || { print "dona1.e: $dv is missing or empty"; exit 1; }
: > "$2/scheda.out"
awk -v out="$2/scheda.out" '
/^[ \t\r]*(#|$)/ { next }
NF < 3 || NF > 4 || $2 !~ /^[0-9]+$/ || $2 < 1 || $3 !~ /^[0-9]+$/ || $3 < 1 ||
NF == 4 && toupper($4) != "S" || seen[toupper($1)]++ { print "dona1.e: bad line " NR ": " $0; bad = 1; next }
{ printf "%-8s %5d %3d %s\n", $1, $2, $3, (NF == 4 ? "S" : "V") > out; n++ }
END { if (!n) print "dona1.e: no variables in dvardom"; exit (bad || !n) }' "$dv"
