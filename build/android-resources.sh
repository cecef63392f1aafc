#!/usr/bin/env bash
# Joins the unpacked AARs to the build (their classes.jar into target/classes) and makes the Android
# resources with aapt2: R for the app, for com.norrovel.sdk and for every AAR package, and the
# resources apk with the test_config.properties that points Robolectric at it.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aapt" "$t/generated-sources/r"
mkdir -p "$t/aapt" "$t/generated-sources/r" "$t/classes" "$t/test-aars/classes" "$t/test-classes/com/android/tools"

# Unpacks each AAR that maven-dependency-plugin copied into the folder $1 to a folder of its own.
unpack() {
    for file in "$1"/*.aar; do
        rm -rf "${file%.aar}"
        unzip -q "$file" -d "${file%.aar}"
    done
}
unpack "$t/test-aars"
unpack "$t/aars"

for aar in "$t"/test-aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/test-aars/classes"
done

overlays=()
packages=com.norrovel.sdk
for aar in "$t"/aars/*/; do
    name=$(basename "$aar")
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        aapt2 compile --dir "$aar/res" -o "$t/aapt/$name.zip"
        overlays+=(-R "$t/aapt/$name.zip")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R.java of the tree: its ids are pinned below instead.
    [ "$package" = androidx.cardview ] || packages=$packages:$package
done

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
awk -v app="$app" '
    /static final class/ { type = $5 }
    /static final int [A-Za-z_]+ = [0-9]+;/ && type != "styleable" {
        name = $5; value = $7; sub(";", "", value)
        if (type == "style") gsub("_", ".", name)
        printf "%s:%s/%s = 0x%08x\n", app, type, name, value
    }' src/main/java/androidx/cardview/R.java > "$t/aapt/stable-ids.txt"

if [ -d src/main/res ]; then
    aapt2 compile --dir src/main/res -o "$t/aapt/app.zip"
    overlays+=(-R "$t/aapt/app.zip")
fi
aapt2 link -o "$t/resources.apk" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --warn-manifest-validation --auto-add-overlay "${overlays[@]}" --stable-ids "$t/aapt/stable-ids.txt" \
    --java "$t/generated-sources/r" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app
PROPERTIES
