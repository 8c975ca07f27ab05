#!/usr/bin/env bash
# Build step Maven has no plugin for: unpacks the support-library AARs onto the class path,
# merges the assets and runs Debian's aapt to make R and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/assets/www" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = where their classes go
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name dir
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$T/assets/"; fi
  done
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-test-files" "$T/test-classes"

cp node_modules/cordova-android/bin/templates/project/assets/www/cordova.js "$T/assets/www/"
cp -r src/main/assets/. "$T/assets/"

RES=(-S src/main/res)
PKGS=()
for dir in "$T"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -A "$T/assets" \
  "${RES[@]}" ${EXTRA:+--extra-packages "$EXTRA"}
