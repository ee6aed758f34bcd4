#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes),
# makes their res readable by Debian's aapt (v1), and links them with src/main/res: writes R.java for the
# app and every library package, and target/resources.ap_ (which Robolectric loads).
set -e
cd target/aar
pk=""
for a in *.aar; do n=${a%.aar}; rm -rf $n; mkdir -p $n; unzip -qo $a -d $n; [ -f $n/classes.jar ] && unzip -qo $n/classes.jar -d ../classes -x 'META-INF/*'
  for j in $n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d ../classes -x 'META-INF/*'; done
  if [ -d $n/res ] && [ -n "$(ls $n/res)" ]; then
    find $n/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"/>#<attr name="\1"/>#g' {} +
    find $n/res -path '*/layout*/*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1); pk="$pk:$p"
  else rm -rf $n/res
  fi
done
cd ../..
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(for d in target/aar/*/res; do echo -n " -S $d"; done) -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages ${pk#:}
