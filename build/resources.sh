#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones), compiles src/main/res with every
# AAR's res by Debian's aapt, writes R for the app and for each library package, and tells
# Robolectric where the packed resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$T/aar/x" "$GEN" "$T/rtxt"
mkdir -p "$T/aar/x" "$GEN" "$T/rtxt" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, classes dir
  local dir="$T/aar/x/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}

res=()
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar/x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
for aar in "$T"/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" -S src/main/res "${res[@]}" -J "$GEN" --output-text-symbols "$T/rtxt" \
  -F "$T/resources.ap_"

# An R per library package, holding only the symbols of its AAR's R.txt with the app's values.
declare -A symbols
for aar in "$T"/aar/main/*.aar; do
  dir="$T/aar/x/$(basename "$aar" .aar)"
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  symbols[$pkg]+="$dir/R.txt "
done
for pkg in "${!symbols[@]}"; do
  out="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  cat ${symbols[$pkg]} | awk '{print $2, $3}' | sort -u | awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; kind[$2 " " $3] = $1; next }
    !(($1 " " $2) in val) { next }
    $1 != type { if (type != "") print "  }"; type = $1; print "  public static final class " type " {" }
    { k = $1 " " $2; v = val[k]; if (kind[k] == "int[]") v = "new int[] " v
      print "    public static final " kind[k] " " $2 " = " v ";" }
    BEGIN { print "package " pkg ";\npublic final class R {" }
    END { if (type != "") print "  }"; print "}" }
  ' "$T/rtxt/R.txt" - > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=me.vallelia.thematerialweather
PROPS
