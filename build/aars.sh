#!/usr/bin/env bash
# Unpacks the AndroidX/material AARs that Maven copied to target/aars (main and test), puts their
# classes on the class path (target/classes, target/test-classes) and runs aapt over the app's
# resources and theirs, making R for the app, its module packages and every AAR package.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aars/unpacked"
gen="$target/generated-sources/r"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes" "$target/aapt"

res_args=()
packages=()
unpack() { # $1 aar file, $2 classes dir
  local aar="$1" out="$2" name dir
  name="$(basename "$aar" .aar)"
  dir="$work/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 does not read some aapt2-only forms
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"\s*/>##g' -e 's#<item name="android:lStar">[^<]*</item>##g' {} +
      # android:lStar (API 31) is unknown to the API 29 framework that aapt v1 reads
      find "$dir/res" -path '*/color*' -name '*.xml' -exec sed -i -E 's#android:lStar="[^"]*"##g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
  done
  # the old support library's support-compat gives its classes only: its resources clash with androidx.core's
  if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != support-compat-* ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$target"/aars/main/*.aar; do [ -f "$a" ] && unpack "$a" "$target/classes"; done
for a in "$target"/aars/test/*.aar; do  # the test scope's own AARs (androidx.test)
  [ -f "$a" ] && [ ! -f "$target/aars/main/$(basename "$a")" ] && unpack "$a" "$target/test-classes"
done

# the module packages that import their own R
for m in androidutils categoryinformation components customer360 iot knowledgecenter livesupport \
         locator myproducts partner360 partscatalog pdi productinformation registration schematics \
         service serviceplan support warrantyclaims warren; do
  packages+=("com.selvimex.$m")
done
extra="$(IFS=:; echo "${packages[*]}")"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/aapt/resources.ap_"

# With android:lStar dropped, core's ColorStateListItem_android_lStar reads the same item as its own lStar
find "$gen" -name R.java -exec sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
