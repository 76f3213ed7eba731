#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, links the app's and the AARs'
# resources with Debian's aapt into R classes and a resource package, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r

unpack() { # aar, classes dir
  local name d; name=$(basename "$1" .aar); d=$T/aar/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$2"
    done
    touch "$d/.done"
  fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars-test/*.aar; do unpack "$a" $T/test-classes; done

# aapt is older than the AARs' resource format: rewrite a copy of their res/.
rm -rf $T/aar-res; mkdir -p $T/aar-res
resargs=(); packages=(com.daldania.app.common com.tencent.liteav.trtcvoiceroom com.tencent.liteav.trtccalling
  com.tencent.liteav.tuiroom com.tencent.qcloud.tuikit.tuichat)
for d in $T/aar/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" $T/aar-res/$name
  find $T/aar-res/$name -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find $T/aar-res/$name -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
    -e '/android:lStar/d' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  find $T/aar-res/$name -path '*layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  resargs+=(-S $T/aar-res/$name); packages+=("$pkg")
done

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}"  \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  $( [ -d src/main/assets ] && echo -A src/main/assets) -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_

# androidx.core reads ColorStateListItem_android_lStar at SDK 31+; aapt could not link it.
find $T/generated-sources/r -name R.java -print0 | xargs -0 sed -i -E \
  's#^(\s*)public static( final)? int ColorStateListItem_lStar\s*=\s*([^;]+);#&\n\1public static\2 int ColorStateListItem_android_lStar=\3;#'

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.daldania.app.diandian
EOF
