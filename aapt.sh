#!/bin/bash
# Unpacks the AARs (classes for kotlinc, javac and surefire; res for aapt) and compiles the resources with aapt.
set -e
T=$PWD/target
mkdir -p $T/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=$T/x/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/' \
    -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' -e 's/"@id\//"@+id\//g' {} +
  RES="$RES -S $d/res"; PKG="$PKG:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "${PKG#:}" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fennevia.mimi\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
