#!/usr/bin/env bash
# Build step (called by pom.xml): unpacks each AAR, puts its classes in the output folder, makes
# R.java for the app, com.net.library and each support library's package with Debian's aapt, and
# the resource apk that Robolectric loads.
# Arguments: the build folder (with the AARs copied to aar/), the R.java folder, the classes
# folder, the test classes folder.
set -e
build=$1 gen=$2 classes=$3 testClasses=$4
top=$(pwd)
mkdir -p "$gen" "$classes" "$testClasses/com/android/tools"
resDirs=() packages=com.net.library
for file in "$build"/aar/*.aar; do
    aar=${file%.aar}
    [ "$file" -nt "$aar" ] && rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    [ -f "$aar/classes.jar" ] && (cd "$classes" && jar xf "$aar/classes.jar")
    [ -d "$aar/res" ] && resDirs+=(-S "$aar/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${resDirs[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk -F "$build/resources.apk"
cat > "$testClasses/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.apk
android_custom_package=com.alrobex.pronvpn
CONFIG
