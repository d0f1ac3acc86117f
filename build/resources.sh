#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, declares the
# ids of the committed R.java for the resources that exist, packs src/main/res with Debian's aapt
# and tells Robolectric where the result is.
set -eu
cd "$(dirname "$0")/.."
T=target
RES=src/main/res
GEN=$T/generated-res/values
mkdir -p $T/classes $T/test-classes/com/android/tools $GEN

# AAR classes: the support library to the app, androidx.test (Robolectric's) to the tests.
if [ ! -f $T/aar/.unpacked ]; then
  for aar in $(find $T/aar -name '*.aar'); do
    case $aar in */androidx/*) dest=$T/test-classes;; *) dest=$T/classes;; esac
    tmp=$(mktemp -d)
    (cd "$tmp" && jar xf "$OLDPWD/$aar" classes.jar libs 2>/dev/null || true)
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$j" ] && (cd $dest && jar xf "$j")
    done
    rm -rf "$tmp"
  done
  rm -rf $T/classes/META-INF $T/test-classes/META-INF
  touch $T/aar/.unpacked
fi

# Resources that exist: "type name" for files, values and layout ids.
{
  find $RES -mindepth 2 -type f ! -path '*/values*' | sed -E 's#.*/([a-z]+)[^/]*/([^/.]+)[^/]*$#\1 \2#'
  grep -rhoE '<(string|color|dimen|style|item type="[a-z]+")[^>]* name="[^"]+"' $RES/values* 2>/dev/null |
    sed -E 's/<item type="([a-z]+)".* name="([^"]+)"/\1 \2/; s/<([a-z]+)[^>]* name="([^"]+)"/\1 \2/'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $RES 2>/dev/null | sed 's#@+id/#id #'
} | sort -u > $T/existing.txt

# Layout ids go into values so that they can be declared public.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $RES 2>/dev/null | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > $GEN/ids.xml

# Each existing resource keeps the id that the committed R.java gives it.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR==FNR { key=$2; gsub(/\./, "_", key); have[$1" "key]=$2; next }
       /public static final class/ { type=$5 }
       /public static final int/ { name=$5; id=$7; sub(/;/, "", id)
         if (have[type" "name] != "")
           printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, have[type" "name], id }' \
    $T/existing.txt src/main/java/com/zenmelia/lonsdle/R.java
  echo '</resources>'
} > $GEN/public.xml

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if ! aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $RES -S $T/generated-res \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ 2> $T/aapt.log; then
  cat $T/aapt.log >&2; exit 1
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenmelia.lonsdle
PROPS
