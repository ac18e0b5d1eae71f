#!/bin/sh
# Unpacks the AAR libraries that Maven copied to target/aar: their classes go to target/classes,
# their res/ folders and package names feed aapt, which writes R for the app and every library.
set -e
base="$1"
t="$base/target"
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes"
pkgs="com.dorrorix:com.fissionbutton"
res=""
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 knows ids only as <item type="id" .../>; newer AARs write <id name="..."/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
# The provider's authority is the one RobotProvider's code declares; the manifest reads it as a string.
mkdir -p "$t/generated-res/values"
authority=$(sed -n 's/.*String AUTHORITY = "\(.*\)";.*/\1/p' "$base/src/main/java/com/quadanex/cleanrobot/database/RobotProvider.java")
printf '<resources><string name="robot_provider_authority" translatable="false">%s</string></resources>\n' "$authority" > "$t/generated-res/values/authority.xml"
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$t/generated-res" $res \
  --extra-packages "$pkgs" $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.quadanex.cleanrobot
P
