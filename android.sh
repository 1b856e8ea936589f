#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks each AAR that
# copy-dependencies put in target/aars, puts its classes on the class path, and
# makes R and the resource package (.ap_) with Debian's aapt.
# Usage: android.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # androidx.test (brought by Robolectric) belongs to the tests only.
    case $(basename "$aar") in
        androidx.test.*) dest=$target/test-classes ;;
        *) dest=$target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        # exit code 11: a jar that holds nothing but META-INF (support-v4)
        unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ "$dest" = "$target/classes" ]; then
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.fragment:android.support.coreui:android.support.coreutils \
    -F "$target/app722806.ap_"

# Robolectric reads the app's resources, assets and manifest through this file.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app722806.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mivorio.dev337735.app722806
EOF
