#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run in generate-sources (pom.xml):
# unpacks the libraries' classes onto the class path, links the libraries' and the app's
# resources with Debian's aapt2 into target/app.apk, writes every R class from the linked ids,
# and points Robolectric at the manifest and the linked resources.
# Argument: android-all's jar, whose android.R gives the ids of framework resources newer than
# Debian's framework-res.apk (API 29).
set -euo pipefail
android_all=$1
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.zalnezo.wallpapers.waves
t=target
rm -rf $t/aar $t/flat $t/generated-sources/r $t/supplement
mkdir -p $t/aar $t/flat $t/generated-sources/r $t/supplement/res/values $t/classes $t/test-classes/com/android/tools

unpack_classes() { # jar, destination
  unzip -qo "$1" -x '*module-info.class' 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null
}

overlays=()
for lib in $t/libs/*; do
  name=$(basename "${lib%.*}")
  if [[ $lib == *.jar ]]; then unpack_classes "$lib" $t/classes; continue; fi
  d=$t/aar/$name
  unzip -qo "$lib" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unpack_classes "$jar" $t/classes; fi
  done
  [ -d "$d/res" ] || continue
  # aapt2 10 knows no <macro>: each reference takes the macro's value, and the macros go.
  if grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null; then
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([^a-z0-9_]\\)|\2\\1|g#p' \
      "$d/res/values/values.xml" > $t/macros.sed
    grep -rl '@macro/' "$d/res" | xargs sed -i -f $t/macros.sed
    sed -i '/<macro /d' "$d/res/values/values.xml"
  fi
  aapt2 compile --dir "$d/res" -o $t/flat/$name.zip
  overlays+=(-R $t/flat/$name.zip)
done
for lib in $t/test-libs/*.aar; do
  unzip -qo "$lib" classes.jar -d $t/aar/test && unpack_classes $t/aar/test/classes.jar $t/test-classes
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip

# Framework resources that the libraries use and API 29 lacks (android:attr/lStar, the
# android:color/system_* colours): a small package "android" that declares them with their
# real ids, linked in beside framework-res.apk.
{
  echo '<resources>'
  grep -rhoE 'android:(attr/)?lStar' $t/aar/*/res | sed 's|.*|<attr name="lStar" format="float"/><public type="attr" name="lStar"/>|' | sort -u
  grep -rhoE '@android:color/system_[a-z0-9_]+' $t/aar/*/res | sort -u |
    sed 's|@android:color/\(.*\)|<color name="\1">#000000</color><public type="color" name="\1"/>|'
  echo '</resources>'
} > $t/supplement/res/values/values.xml
javap -cp "$android_all" -constants 'android.R$attr' 'android.R$color' |
  awk '/^public final class android.R\$/ { split($4, c, "$"); type = c[2] }
       / = [0-9]+;$/ { sub(/;$/, "", $NF); printf "android:%s/%s = 0x%08x\n", type, $(NF-2), $NF }' > $t/supplement/ids.txt
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $t/supplement/AndroidManifest.xml
aapt2 compile --dir $t/supplement/res -o $t/flat/supplement.zip
aapt2 link -x -o $t/supplement.apk --manifest $t/supplement/AndroidManifest.xml --stable-ids $t/supplement/ids.txt $t/flat/supplement.zip

# The committed androidx.swiperefreshlayout R names its attribute by this id.
echo "$app_package:attr/swipeRefreshLayoutProgressSpinnerBackgroundColor = 0x7f0404d5" > $t/stable-ids.txt
aapt2 link -o $t/app.apk -I $framework -I $t/supplement.apk --manifest src/main/AndroidManifest.xml \
  --java $t/generated-sources/r --output-text-symbols $t/R.txt --auto-add-overlay \
  --stable-ids $t/stable-ids.txt "${overlays[@]}" -R $t/flat/app.zip

# Each library's R, from its own R.txt with the linked values (the committed R of
# androidx.swiperefreshlayout stays the only one of that package).
for d in $t/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$package" != androidx.swiperefreshlayout ] || continue
  mkdir -p $t/generated-sources/r/${package//.//}
  awk -v package="$package" '
    NR == FNR { key = $2 " " $3; value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); values[key] = value; next }
    ($2 " " $3) in values {
      if (!($2 in body)) types[++count] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " values[$2 " " $3] ";\n"
    }
    END {
      print "package " package ";\n\npublic final class R {"
      for (i = 1; i <= count; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
      print "}"
    }' $t/R.txt "$d/R.txt" > $t/generated-sources/r/${package//.//}/R.java
done

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=$app_package
EOF
