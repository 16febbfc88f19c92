#!/usr/bin/env bash
# Unzips the served AARs and runs Debian's aapt: R for com.tm.live, com.ying.miniVideo, the stand-ins' packages
# (stubs/res) and every AAR package, and the resource APK (with src/main/assets) that Robolectric loads.
# Usage: android.sh <basedir> <target> <framework-res.apk>
set -eu
base=$1; target=$2; fw=$3
x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for kind in main test; do
  dir=$target/aar-files/$kind; [ -d "$dir" ] || continue
  out=$target/aars; [ $kind = test ] && out=$target/aars-test
  for a in "$dir"/*.aar; do n=$(basename "$a" .aar); [ -d "$out/$n" ] || x "$a" "$out/$n"; done
done
res=(-S "$base/src/main/res" -S "$base/stubs/res"); pk=(com.ying.miniVideo com.flyco.tablayout)
[ -d "$base/src/main/assets" ] && res+=(-A "$base/src/main/assets")
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd:)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
