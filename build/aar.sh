#!/usr/bin/env bash
# Build helper for the Android parts that Maven can't do by itself.
#   aar.sh classes AARS_TXT OUT_DIR         every AAR's classes.jar (and libs/*.jar) unpacked into OUT_DIR
#   aar.sh sources SRC_DIR EXCLUDED OUT_DIR  the sources of SRC_DIR, less those listed in EXCLUDED, linked into OUT_DIR
#   aar.sh res AARS_TXT ROOT TARGET_DIR      aapt: ROOT/src/main manifest and res + the AARs' res -> R classes, app.ap_,
#                                            and the config file that tells Robolectric where they are
set -euo pipefail

mode=$1; shift

unpack_list() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

case "$mode" in
classes)
  aars=$1 out=$2
  mkdir -p "$out"
  tmp=$(mktemp -d)
  i=0
  for aar in $(unpack_list "$aars"); do
    i=$((i + 1))
    d="$tmp/$i"; mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      mkdir -p "$d/x"
      unzip -q -o "$jar" -d "$d/x"; rm -rf "$d/x/META-INF/MANIFEST.MF" "$d/x/module-info.class" "$d/x/META-INF/versions"
      # Kotlin finds top-level functions through META-INF/*.kotlin_module; two libraries may share a name
      if [ -d "$d/x/META-INF" ]; then
        for m in "$d"/x/META-INF/*.kotlin_module; do
          [ -f "$m" ] && mv "$m" "${m%.kotlin_module}-$i.kotlin_module"
        done
      fi
      cp -r "$d/x/." "$out/"
      rm -rf "$d/x"
    done
  done
  rm -rf "$tmp"
  ;;

sources)
  src=$1 excluded=$2 out=$3
  rm -rf "$out"; mkdir -p "$out"
  (cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$out.all"
  grep -v '^\s*\(#\|$\)' "$excluded" | sed 's|^src/main/java/||' | sort -u > "$out.excluded" || true
  comm -23 "$out.all" "$out.excluded" | while read -r f; do
    mkdir -p "$out/$(dirname "$f")"
    ln -s "$src/$f" "$out/$f"
  done
  ;;

res)
  aars=$1 root=$2 target=$3
  work="$target/aar-res"
  rm -rf "$work" "$target/generated-sources/r" "$target/merged-assets"
  mkdir -p "$work" "$target/generated-sources/r" "$target/merged-assets"
  [ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/merged-assets/"
  resdirs=()
  libs=()
  i=0
  for aar in $(unpack_list "$aars"); do
    i=$((i + 1))
    d="$work/$i-$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' 'assets/*' -d "$d" 2>/dev/null || true
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$target/merged-assets/"
    pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$d/AndroidManifest.xml")
    [ -s "$d/R.txt" ] && libs+=("$pkg:$d/R.txt")
    [ -d "$d/res" ] || continue
    # Debian's aapt (AAPT1) reads none of these AAPT2-only forms: rewrite them
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
      s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
      s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    ' {} +
    # ids used as @id/x in one file before another makes them with @+id/x
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sed 's|@+id/||' | sort -u || true)
    have=$(grep -rhoE '<item [^>]*type="id"[^>]*name="[^"]+"|<item [^>]*name="[^"]+"[^>]*type="id"' "$d/res" \
      | perl -ne 'print "$1\n" if /name="([^"]+)"/' | sort -u || true)
    missing=$(comm -23 <(echo "$ids") <(echo "$have") | grep . || true)
    if [ -n "$missing" ]; then
      mkdir -p "$d/res/values"
      { echo '<resources>'; echo "$missing" | sed 's|.*|  <item type="id" name="&"/>|'; echo '</resources>'; } \
        > "$d/res/values/aapt1-ids.xml"
    fi
    resdirs+=(-S "$d/res")
  done
  gen="$target/generated-sources/r"
  # the app's res first: the first -S wins
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
    -A "$target/merged-assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --custom-package app -F "$target/app.ap_"
  perl -pi -e 's/public static final class/public static class/' "$gen/app/R.java"
  # Every other R package that the code or a library reads: one class a type, holding app.R's fields by inheritance
  write_r() { # package, types...
    local pkg=$1; shift
    local dir="$gen/${pkg//.//}"
    [ "$pkg" = app ] && return
    mkdir -p "$dir"
    {
      echo "package $pkg;"
      echo "public final class R {"
      for t in "$@"; do echo "  public static final class $t extends app.R.$t {}"; done
      echo "}"
    } > "$dir/R.java"
  }
  app_types=$(perl -ne 'print "$1\n" if /public static class (\w+)/' "$gen/app/R.java")
  for lib in "${libs[@]}"; do
    pkg=${lib%%:*} rtxt=${lib#*:}
    types=$(awk '{print $2}' "$rtxt" | sort -u | grep -xF "$app_types" || true)
    [ -n "$types" ] && write_r "$pkg" $types
  done
  for pkg in $(grep -v '^\s*\(#\|$\)' "$root/build/r-packages.txt"); do
    write_r "$pkg" $app_types
  done
  props="$target/test-classes/com/android/tools"
  mkdir -p "$props"
  cat > "$props/test_config.properties" <<EOT
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_resource_apk=$target/app.ap_
android_custom_package=app
EOT
  ;;
*)
  echo "usage: aar.sh classes|sources|res ..." >&2; exit 2 ;;
esac
