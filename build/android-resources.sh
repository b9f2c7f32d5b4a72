#!/usr/bin/env bash
# Android build steps Maven has no plugin for here, run at generate-sources:
# unpacks the AARs that Maven copied, puts each one's classes on the class path (main AARs into target/classes, test AARs into
# target/test-classes), compiles src/main/res with every library's res/ through Debian's aapt
# (R for the app and for each library package), merges the assets, and writes the
# test_config.properties that tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-$PWD/target}
framework=/usr/share/android-framework-res/framework-res.apk

for kind in aars test-aars; do  # each AAR file into a folder of its own
    for file in "$target/$kind"/*.aar; do
        [ -f "$file" ] || continue
        rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
        # Debian's aapt knows <item type="id"> but not the newer <id> tag
        find "${file%.aar}" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        # nor android:lStar (API 31); its R index is given below the one of the library's own lStar
        find "${file%.aar}" -path '*/res/values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    done
done

unpack_classes() {  # $1: folder of unpacked AARs, $2: class output folder
    mkdir -p "$2"
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
    done
    return 0
}
unpack_classes "$target/aars" "$target/classes"
unpack_classes "$target/test-aars" "$target/test-classes"

res_args=(-S src/main/res)
packages=()
rm -rf "$target/merged-assets" && mkdir -p "$target/merged-assets"
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/merged-assets/"
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$target/merged-assets" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
grep -rl 'ColorStateListItem_lStar' "$target/generated-sources/r" | xargs -r sed -i -E \
    's/^(\s*)public static (final )?int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/'

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dornerio.driver
PROPS
