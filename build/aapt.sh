#!/usr/bin/env bash
# Unpacks the AARs, and generates com.dev.lei.R and each AAR's R with Debian's aapt, and the resource package that
# Robolectric's binary resources read (com/android/tools/test_config.properties).
# Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
gen=$target/generated-sources/r
out=$target/classes/com/android/tools
mkdir -p "$gen" "$out" "$target/aar" "$base/src/main/assets"
# Each AAR is unpacked once; its classes.jar and libs/*.jar go onto the class path.
for file in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$file" .aar)
  [ "$dir" -nt "$file" ] && continue
  rm -rf "$dir"
  unzip -q -o "$file" -d "$dir"
  # aapt reads only the long form of an id resource in values files.
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
    -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
done
args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" -A "$base/src/main/assets" \
  --custom-package com.dev.lei --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
cat > "$out/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dev.lei
PROPS
