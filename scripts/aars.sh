#!/usr/bin/env bash
# Run by the Maven build (pom.xml, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that it copied to target/aars: their classes go to target/classes (test-only
# AARs to target/test-classes), their res/ folders to Debian's aapt, which writes R.java for the app
# and for every library package and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -eu
target=$1
gen=$target/generated-sources/r
rm -rf "$target/aar-res" "$gen"
mkdir -p "$target/aar-res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aars/*/*.aar; do
  out=$target/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$out"
  case $aar in */aars/test/*) classes=$target/test-classes;; *) classes=$target/classes;; esac
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ "$classes" = "$target/classes" ] || continue
  package=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | cut -d'"' -f2)
  [ -s "$out/R.txt" ] && packages+=("$package")
  # AndroidX (brought by Firebase) renames the support library and holds the same resources, some
  # with other attribute formats; aapt takes one set, the support library's, and still writes
  # androidx R classes, which find the same names in it.
  case $package in androidx.*) continue;; esac
  [ -d "$out/res" ] && res+=(-S "$out/res")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.elribex.magnifier.flash.magnifyingglass
PROPS
