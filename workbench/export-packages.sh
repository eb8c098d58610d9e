#!/usr/bin/env bash
# Sets Export-Package in <part>/META-INF/MANIFEST.MF to the packages of <part>/src/main/java
# (the start check fails when a package the jar holds is not exported).
set -euo pipefail
part="${1:?usage: $0 <part-dir>}"; part="${part%/}"; mf="$part/META-INF/MANIFEST.MF"
pkgs="$(find "$part/src/main/java" -name '*.java' -printf '%h\n' | sort -u | sed "s|^$part/src/main/java/||; s|/|.|g")"
export HEADER="Export-Package: $(echo "$pkgs" | paste -sd, | sed 's/,/,\n /g')"
awk '/^Export-Package:/ { skip = 1; print ENVIRON["HEADER"]; done = 1; next }
     skip && /^ / { next }
     { skip = 0; print }
     END { if (!done) print ENVIRON["HEADER"] }' "$mf" > "$mf.new"
mv "$mf.new" "$mf"
