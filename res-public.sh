#!/bin/sh
# Copies src/main/res to $1 and pins every resource it defines to the id that the
# first commit's R.java gives it (values/public.xml), declaring the view ids the layouts use.
set -e
out=$1; res=src/main/res; r=src/main/java/com/zenmelia/lanyangdianzi/R.java
rm -rf "$out"; cp -r "$res" "$out"
ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$res" | sed 's/.*\///' | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done
  echo '</resources>'
} > "$out/values/zz_ids.xml"
defined() { # type name per line
  for f in "$res"/layout/*.xml "$res"/anim/*.xml "$res"/color/*.xml "$res"/drawable*/*; do
    [ -f "$f" ] || continue
    t=$(basename "$(dirname "$f")" | sed 's/-.*//'); n=$(basename "$f"); echo "$t ${n%%.*}"
  done
  cat "$res"/values/*.xml | grep -oE '<(string|color|dimen|style|string-array|array|integer|bool) name="[^"]+"' |
    sed -E 's/<(string-array|array)/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/'
  for i in $ids; do echo "id $i"; done
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  defined | sort -u | while read -r t n; do
    id=$(awk -v t="$t" -v n="$(echo "$n" | tr . _)" '
      /public static final class/ { c = $5 }
      c == t && $5 == n { sub(";", "", $7); print $7; exit }' "$r")
    [ -n "$id" ] && echo "  <public type=\"$t\" name=\"$n\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$out/values/public.xml"
