#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars, runs aapt over all resources (R classes + resource apk)
# and writes the file Robolectric reads to find them.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res); [ -d stubs/res ] && res+=(-S stubs/res)
pkgs=com.eldetec.android.geek:com.eldetec.android.photoview:com.alibaba.sdk.android.oss_android_sdk:com.eldetec.android.x5weblib
for scope in main test; do
  [ -d "$T/aars/$scope" ] || continue
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for a in $(find "$T/aars/$scope" -name '*.aar' | sort); do
    d=$T/aar/$(basename "$a" .aar)-$(echo "$a" | cksum | cut -c1-6)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    if [ $scope = main ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ $scope = main ] && [ -s "$d/R.txt" ]; then
      pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galronia.android.galronia
EOT
