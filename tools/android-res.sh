#!/usr/bin/env bash
# Puts the AARs and apklibs that Maven copied to target/aar on the class path (their classes.jar and libs/
# unzipped into target/classes) and makes R and the resource package with Debian's aapt from
# src/main/res and each AAR's res. Robolectric finds that package through test_config.properties.
set -euo pipefail
framework=$1
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/generated-sources/apklib" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aar/*.aar "$t"/aar/*.apklib; do
  d=$t/aar-x/$(basename "$a")
  unzip -qo "$a" -d "$d"
  # An apklib's libs/ holds an old support library that the pom already provides.
  libs=("$d"/libs/*.jar); case "$a" in *.apklib) libs=() ;; esac
  for j in "$d"/classes.jar "${libs[@]}"; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x "META-INF/*" 2>/dev/null || true
  done
  # An apklib brings sources, compiled with the app.
  [ -d "$d/src" ] && cp -r "$d/src/." "$t/generated-sources/apklib/"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # These two have their R with fixed ids in the first commit (pinned in res/values/public.xml).
  case "$p" in com.ralbetec.ads|com.romainpiel.shimmer|"") ;; *) pkgs+=("$p") ;; esac
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# The offer wall's code (com.drarovik) reads the app's resources through an R of its own.
pkgs+=(com.drarovik)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J "$t/generated-sources/r" -F "$t/app.ap_" ${extra:+--extra-packages "$extra"}
echo "android_resource_apk=$t/app.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
