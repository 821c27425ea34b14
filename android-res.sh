#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res/ for aapt) and runs Debian's aapt
# once: R for the app and for every library package, and the resource apk Robolectric reads.
# Usage: android-res.sh <target dir>
set -euo pipefail
cd "$(dirname "$0")"
T=$(realpath "$1"); AARS="$T/aars"
mkdir -p "$T/classes" "$T/generated-sources/r"
for kind in aar test-aar; do
  for a in "$T/$kind-files"/*.aar; do
    [ -f "$a" ] || continue
    d=$T/${kind}s/$(basename "$a" .aar)
    [ "$d/AndroidManifest.xml" -nt "$a" ] && continue
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a"); touch "$d/AndroidManifest.xml"
  done
done
for j in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
rm -rf "$T/classes/META-INF"
RES=(-S src/main/res); PKGS=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
# The app keeps its own checked-in Manifest.java; aapt's copy would be a second class.
rm -f "$T/generated-sources/r/com/solrovia/retal/Manifest.java"
