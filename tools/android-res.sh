#!/usr/bin/env bash
# Android resources for a plain-Maven build, with Debian's aapt (v1).  Run by exec-maven-plugin in
# generate-sources (see pom.xml); it can also be run by hand with the same arguments.
#
#   android-res.sh BASEDIR BUILD_DIR AAR_MAIN_LIST AAR_TEST_LIST [APP_R_PACKAGES [RES_EXCLUDE]]
#
#   AAR_MAIN_LIST / AAR_TEST_LIST: files written by maven-dependency-plugin:build-classpath
#     (':'-separated paths of the .aar files of the runtime / test-only scope, in Maven's order).
#   APP_R_PACKAGES: ','-separated extra packages of the app's own code that import PKG.R
#     (each gets an R class with ALL resources, ids equal to the app's).
#   RES_EXCLUDE: extended regex on the .aar path; matching AARs add classes and an R class but no
#     resources to aapt (e.g. '/com/android/support/': support 28 resources clash with AndroidX ones).
#
# What it does:
#   1. unpacks every AAR into BUILD_DIR/aapt/aar/<name>/ and rewrites aapt2-only syntax in its res/;
#   2. extracts the AARs' classes.jar (+ libs/*.jar) into BUILD_DIR/classes (test-only AARs into
#      BUILD_DIR/test-classes), which puts them on javac's, kotlinc's and Surefire's classpath;
#   3. builds tools/framework-ext (framework attrs newer than API 29) into an extra -I apk;
#   4. turns a committed src/main/java/<manifest package>/R.java into a public.xml, so aapt keeps its ids
#      (BASEDIR is the program's module; its src/main/java links to the program's folders);
#   5. runs aapt: BUILD_DIR/aapt/resources.ap_ + BUILD_DIR/aapt/R.txt;
#   6. writes R.java for every AAR package (only that AAR's symbols, from its R.txt) and for
#      APP_R_PACKAGES into BUILD_DIR/generated-sources/aapt; checks the committed R.java against aapt;
#   7. writes BUILD_DIR/aapt/robolectric/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
TARGET=${2:?build dir}
MAIN_LIST=${3:?main aar list}
TEST_LIST=${4:?test aar list}
APP_R_PACKAGES=${5:-}
RES_EXCLUDE=${6:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
FWEXT_SRC=$(cd "$(dirname "$0")" && pwd)/framework-ext
OUT=$TARGET/aapt
RGEN=$TARGET/generated-sources/aapt

die() { echo "android-res.sh: $*" >&2; exit 1; }
for tool in aapt unzip awk sed; do
  command -v "$tool" >/dev/null || die "$tool not found (apt-get install -y aapt android-framework-res unzip)"
done
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found (apt-get install -y android-framework-res)"
[ -f "$MANIFEST" ] || die "$MANIFEST not found"

# aapt prints these harmless warnings for the framework-ext package; keep everything else.
quiet() { grep -v -e '^ResourceType W .*entry count inconsistent' -e '^ResourceType W .*is beyond type entryCount' || true; }

PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
[ -n "$PKG" ] || die "no package=\"...\" in $MANIFEST"
mkdir -p "$OUT/aar" "$TARGET/classes" "$TARGET/test-classes"

# ---- 1+2: unpack AARs -----------------------------------------------------------------------
# aapt v1 cannot read some aapt2-era syntax found in AAR values; rewrite it in our unpacked copy.
sanitize_res() {
  local res=$1 ids
  [ -d "$res" ] || return 0
  # resources for API 30+ may use framework resources missing from the API 29 framework-res.apk:
  # drop them (the unversioned variants remain)
  find "$res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
    -regex '.*-v(3[0-9]|[4-9][0-9]|[1-9][0-9][0-9])$' -exec rm -rf {} +
  find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  id_file "$res" "$res/values/aapt1-ids.xml"
}

# "@id/x" used above the "@+id/x" that defines it: aapt2 accepts it, aapt v1 only when a values
# file declares the id.  id_file RES_DIR OUT_FILE declares every "@+id/" found in RES_DIR.
id_file() {
  local ids
  ids=$({ grep -rhoE '@\+id/[A-Za-z0-9_]+' "$1" --include='*.xml' || true; } | sed 's#@+id/##' | sort -u)
  [ -n "$ids" ] || return 0
  mkdir -p "$(dirname "$2")"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    printf '  <item type="id" name="%s" />\n' $ids; echo '</resources>'; } > "$2"
}

# aapt2 <macro> (material >= 1.6): substitute every @macro/NAME by its value, drop the definitions.
expand_macros() {
  local res=$1 sedf
  [ -d "$res" ] || return 0
  sedf=$(mktemp)
  { find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r grep -ho '<macro name="[^"]*">[^<]*</macro>' || true; } |
    awk '{ n = $0; sub(/^<macro name="/, "", n); sub(/".*/, "", n)
           v = $0; sub(/^[^>]*>/, "", v); sub(/<\/macro>$/, "", v); gsub(/[\\|&]/, "\\\\&", v)
           printf "s|@macro/%s([<\"[:space:]])|%s\\1|g\n", n, v }' > "$sedf"
  if [ -s "$sedf" ]; then
    echo '/<macro name=/d' >> "$sedf"
    find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$sedf"
  fi
  rm -f "$sedf"
}

aar_dir() {  # unique, stable folder name for an .aar path
  local f=$1
  echo "$OUT/aar/$(basename "$f" .aar)-$(printf '%s' "$f" | cksum | cut -d' ' -f1)"
}

unpack_list() {  # LIST_FILE CLASSES_DIR -> prints unpacked dirs in list order
  local list=$1 classes=$2 f dir j
  local -a dirs=()
  [ -s "$list" ] || return 0
  while read -r f; do
    [ -n "$f" ] || continue
    dir=$(aar_dir "$f")
    if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$f" -d "$dir"
      sanitize_res "$dir/res"
      expand_macros "$dir/res"
      echo "$f" > "$dir/.done"
    fi
    dirs+=("$dir")
  done < <(tr ':' '\n' < "$list"; echo)
  # extract classes last-to-first so that, as on a classpath, the first AAR in Maven's order wins
  for (( i = ${#dirs[@]} - 1; i >= 0; i-- )); do
    for j in "${dirs[i]}/classes.jar" "${dirs[i]}"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  # a module descriptor in target/classes would turn the whole output into a named module
  rm -f "$classes/module-info.class"; rm -rf "$classes"/META-INF/versions/*/module-info.class
  # same class in two AARs (e.g. support-media-compat 28 and androidx.media): only one can win
  local dups
  dups=$(for d in "${dirs[@]}"; do for j in "$d/classes.jar" "$d"/libs/*.jar; do
           if [ -f "$j" ]; then unzip -Z1 "$j" | sed -n "s|\.class\$| ${d##*/}|p"; fi; done; done |
         awk '{ if ($1 in w) { if (!($1 in n)) n[$1] = w[$1] " > " $2; c++ } else w[$1] = $2 }
              END { if (c) { for (k in n) { ex = k " (" n[k] ")"; break }; print c " duplicate classes, e.g. " ex } }')
  [ -z "$dups" ] || echo "android-res.sh: warning: $dups" >&2
  printf '%s\n' "${dirs[@]}"
}

MAIN_AARS=$(unpack_list "$MAIN_LIST" "$TARGET/classes")
unpack_list "$TEST_LIST" "$TARGET/test-classes" > /dev/null

# supplement WANTED_FILE AAR_RES OUT_RES: copy from an excluded AAR's res only the resources named in
# WANTED_FILE ("type name" lines) - files as they are, values elements (one per line or a
# multi-line <style>/<array>/<plurals>) into OUT_RES/values-*/supplement-N.xml.
supplement() {
  local wanted=$1 res=$2 out=$3 qdir f n=0
  [ -s "$wanted" ] || return 0
  while read -r t name; do
    for f in "$res"/"$t" "$res"/"$t"-*; do
      [ -d "$f" ] || continue
      for g in "$f/$name".*; do
        [ -f "$g" ] && mkdir -p "$out/${f##*/}" && cp "$g" "$out/${f##*/}/"
      done
    done
  done < "$wanted"
  for qdir in "$res"/values "$res"/values-*; do
    [ -d "$qdir" ] || continue
    for f in "$qdir"/*.xml; do
      n=$((n + 1))
      awk -v wanted="$wanted" '
        BEGIN { while ((getline l < wanted) > 0) { split(l, a, " "); want[a[1] " " a[2]] = 1 } }
        cap { print; if ($0 ~ endre) cap = 0; next }
        match($0, /^[ \t]*<[a-z-]+ [^>]*name="[^"]+"/) {
          tag = $0; sub(/^[ \t]*</, "", tag); sub(/[ >].*/, "", tag)
          name = $0; sub(/.*name="/, "", name); sub(/".*/, "", name)
          type = tag
          if (tag == "item") { type = $0; if (type ~ /type="/) { sub(/.*type="/, "", type); sub(/".*/, "", type) } else next }
          if (tag == "string-array" || tag == "integer-array") type = "array"
          if (!((type " " name) in want)) next
          print; endre = "</" tag ">"
          if ($0 !~ /\/>[ \t]*$/ && $0 !~ endre) cap = 1
        }' "$f" > "$out.tmp"
      if [ -s "$out.tmp" ]; then
        mkdir -p "$out/${qdir##*/}"
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$out.tmp"; echo '</resources>'; } \
          > "$out/${qdir##*/}/supplement-$n.xml"
      fi
      rm -f "$out.tmp"
    done
  done
}

# ---- 3: framework-ext.apk ---------------------------------------------------------------------
INCLUDES=(-I "$FRAMEWORK_RES")
if [ -d "$FWEXT_SRC/res" ]; then
  FWEXT=$OUT/framework-ext.apk
  if [ ! -f "$FWEXT" ] || [ -n "$(find "$FWEXT_SRC" -newer "$FWEXT" -print -quit)" ]; then
    aapt package -f -x -M "$FWEXT_SRC/AndroidManifest.xml" -S "$FWEXT_SRC/res" -F "$FWEXT" 2>&1 | quiet
  fi
  INCLUDES+=(-I "$FWEXT")
fi

# ---- 4: public.xml from the committed R.java ------------------------------------------------------
# aapt v1 keeps an id when res/values/public.xml declares it.  We derive that file from the committed
# R.java, plus: <item type="id"> for each committed id (aapt v1 only accepts a public id that a values
# file defines, not one made by "@+id/" in a layout), and one placeholder resource "aapt_type_pin" for
# every other resource type, pinned to a free type id.  aapt v1 aborts with "First type is not attr!"
# when type 0x01 holds anything but attr: with every type pinned, 0x01 stays empty (or gets attr).
COMMITTED_R=$BASEDIR/src/main/java/${PKG//.//}/R.java
rm -rf "$OUT/public"; mkdir -p "$OUT/public/values"
RES_DIRS=(-S "$OUT/public")
[ -d "$RES" ] && id_file "$RES" "$OUT/public/values/ids.xml"
if [ -f "$COMMITTED_R" ]; then
  # dotted resource names (styles mostly): R field Theme_europa <- resource Theme.europa
  { find "$RES" -path '*/values*/*.xml' -print0 2>/dev/null | xargs -0 -r grep -ho 'name="[^"]*\.[^"]*"' || true; } \
    | sed 's/name="\(.*\)"/\1/' | sort -u > "$OUT/dotted-names.txt"
  awk -v names="$OUT/dotted-names.txt" '
    BEGIN { while ((getline n < names) > 0) { k = n; gsub(/\./, "_", k); dotted[k] = n } }
    /static final class [a-z]+/ { t = $0; sub(/.*class /, "", t); sub(/[ {].*/, "", t); next }
    t != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
      line = $0; sub(/.*static final int /, "", line); split(line, a, /[ =;]+/)
      id = tolower(a[2]); tid = substr(id, 5, 2)
      if (length(id) != 10 || substr(id, 1, 4) != "0x7f") { print "bad id " a[2] " for R." t "." a[1] > "/dev/stderr"; exit 2 }
      if (tid == "01" && t != "attr") { print "R." t "." a[1] " = " id ": aapt v1 can only put attr at type 0x01" > "/dev/stderr"; exit 2 }
      if ((t in typeid) && typeid[t] != tid) { print "R." t " uses two type ids" > "/dev/stderr"; exit 2 }
      typeid[t] = tid; used[tid] = 1
      name = (a[1] in dotted) ? dotted[a[1]] : a[1]
      pub = pub sprintf("  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", t, name, id)
      if (t == "id") defs = defs sprintf("  <item type=\"id\" name=\"%s\" />\n", name) }
    END {
      if (!("attr" in typeid)) used["01"] = 1   # leave 0x01 to attr
      n = split("anim animator array bool color dimen drawable font fraction id integer interpolator layout menu mipmap navigation plurals raw string style transition xml", all, " ")
      next_id = 2
      for (i = 1; i <= n; i++) {
        t = all[i]; if (t in typeid) continue
        while (sprintf("%02x", next_id) in used) next_id++
        tid = sprintf("%02x", next_id++)
        pub = pub sprintf("  <public type=\"%s\" name=\"aapt_type_pin\" id=\"0x7f%s0000\" />\n", t, tid)
        if (t == "array") d = "<array name=\"aapt_type_pin\" />"
        else if (t == "plurals") d = "<plurals name=\"aapt_type_pin\"><item quantity=\"other\">-</item></plurals>"
        else if (t == "style") d = "<style name=\"aapt_type_pin\" />"
        else if (t == "string") d = "<string name=\"aapt_type_pin\">-</string>"
        else if (t == "bool") d = "<bool name=\"aapt_type_pin\">false</bool>"
        else if (t == "integer") d = "<integer name=\"aapt_type_pin\">0</integer>"
        else if (t == "dimen") d = "<dimen name=\"aapt_type_pin\">0dp</dimen>"
        else if (t == "fraction") d = "<fraction name=\"aapt_type_pin\">1%</fraction>"
        else if (t == "color") d = "<color name=\"aapt_type_pin\">#00000000</color>"
        else if (t == "id") d = "<item type=\"id\" name=\"aapt_type_pin\" />"
        else d = "<item type=\"" t "\" name=\"aapt_type_pin\">@null</item>"
        defs = defs "  " d "\n"
      }
      print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by tools/android-res.sh from the committed R.java -->\n<resources>"
      printf "%s%s", pub, defs
      print "</resources>" }' "$COMMITTED_R" > "$OUT/public/values/public.xml" || die "cannot derive public.xml from $COMMITTED_R"
fi

# ---- 5: aapt ------------------------------------------------------------------------------------
[ -d "$RES" ] && RES_DIRS+=(-S "$RES")
EXCLUDED=()
for dir in $MAIN_AARS; do
  [ -d "$dir/res" ] || continue
  if [ -n "$RES_EXCLUDE" ] && grep -Eq -- "$RES_EXCLUDE" "$dir/.done"; then EXCLUDED+=("$dir"); continue; fi
  RES_DIRS+=(-S "$dir/res")
done
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
run_aapt() {
  local rc
  rm -rf "$OUT/r-aapt"; mkdir -p "$OUT/r-aapt"
  set +e
  aapt package -f --no-crunch --auto-add-overlay -M "$MANIFEST" "${RES_DIRS[@]}" "${ASSET_ARGS[@]}" \
    "${INCLUDES[@]}" -F "$OUT/resources.ap_" -m -J "$OUT/r-aapt" --output-text-symbols "$OUT" > "$OUT/aapt.log" 2>&1
  rc=$?
  set -e
  quiet < "$OUT/aapt.log" >&2
  [ $rc -eq 0 ] || die "aapt failed (exit $rc), see above"
}
run_aapt
# excluded AARs: add (lowest priority) just the resources their R.txt names and the others lack
if [ ${#EXCLUDED[@]} -gt 0 ]; then
  rm -rf "$OUT/supplement"
  for dir in "${EXCLUDED[@]}"; do
    [ -s "$dir/R.txt" ] || continue
    awk 'FNR == NR { have[$2 " " $3] = 1; next }
         ($1 == "int" && $2 != "styleable" && !(($2 " " $3) in have)) { print $2, $3 }' "$OUT/R.txt" "$dir/R.txt" \
      | sort -u > "$dir/missing.txt"
    supplement "$dir/missing.txt" "$dir/res" "$OUT/supplement/${dir##*/}"
  done
  if [ -d "$OUT/supplement" ]; then
    for d in "$OUT"/supplement/*/; do RES_DIRS+=(-S "${d%/}"); done
    run_aapt
  fi
fi

# ---- 6: R classes ---------------------------------------------------------------------------------
# r_java PACKAGE FULL_R_TXT [FILTER_R_TXT...] > R.java  (no filter: all symbols)
r_java() {
  local pkg=$1 full=$2; shift 2
  awk -v pkg="$pkg" -v nfilter=$# '
    FILENAME != full_file && nfilter > 0 { if ($1 == "int" || $1 == "int[]") keep[$2 " " $3] = 1; next }
    { if (nfilter > 0 && !(($2 " " $3) in keep)) next
      t = $2
      if (!(t in seen)) { seen[t] = 1; types[++nt] = t }
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); body[t] = body[t] "    public static final int[] " $3 " = " v ";\n" }
      else body[t] = body[t] "    public static final int " $3 " = " $4 ";\n" }
    END { print "/* generated by tools/android-res.sh from aapt R.txt */\npackage " pkg ";\n\npublic final class R {"
          for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' full_file="$full" "$@" "$full"
}

rm -rf "$RGEN"; mkdir -p "$RGEN"
declare -A LIB_RTXT=()
for dir in $MAIN_AARS; do
  [ -s "$dir/R.txt" ] || continue
  lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$lp" ] && LIB_RTXT[$lp]="${LIB_RTXT[$lp]:-} $dir/R.txt"
done
for lp in "${!LIB_RTXT[@]}"; do
  mkdir -p "$RGEN/${lp//.//}"
  # shellcheck disable=SC2086
  r_java "$lp" "$OUT/R.txt" ${LIB_RTXT[$lp]} > "$RGEN/${lp//.//}/R.java"
  # symbols a library expects but the merged resources lack (NoSuchFieldError if that code runs)
  # shellcheck disable=SC2086
  missing=$(awk 'FNR == NR { have[$2 " " $3] = 1; next } !(($2 " " $3) in have) { print $2 "/" $3 }' \
            "$OUT/R.txt" ${LIB_RTXT[$lp]} | sort -u)
  [ -z "$missing" ] || echo "android-res.sh: warning: $lp.R lacks $(echo "$missing" | wc -l) of its symbols, e.g. $(echo "$missing" | head -3 | tr '\n' ' ')" >&2
done
IFS=',' read -r -a APP_PKGS <<< "$APP_R_PACKAGES"
[ -f "$COMMITTED_R" ] || APP_PKGS+=("$PKG")
for ap in "${APP_PKGS[@]}"; do
  [ -n "$ap" ] || continue
  mkdir -p "$RGEN/${ap//.//}"
  r_java "$ap" "$OUT/R.txt" > "$RGEN/${ap//.//}/R.java"
done

# committed R.java: every field must have the value aapt gave it (same ids in resources.ap_)
if [ -f "$COMMITTED_R" ]; then
  awk '
    function norm(s) { gsub(/[{},;]/, " ", s); n = split(s, p, /[ \t]+/); o = ""
      for (i = 1; i <= n; i++) if (p[i] != "") { x = tolower(p[i]); sub(/^0x0*/, "0x", x); if (x == "0x") x = "0x0"; o = o " " x }
      return o }
    FNR == NR { if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); want[$2 " " $3] = norm(v) } else want[$2 " " $3] = norm($4); next }
    /static final class [a-z]+/ { t = $0; sub(/.*class /, "", t); sub(/[ {].*/, "", t); next }
    /static final int/ { line = $0; sub(/.*static final int(\[\])? */, "", line); name = line; sub(/[ =].*/, "", name)
      val = line; sub(/^[^=]*=/, "", val); k = t " " name; checked++
      if (!(k in want)) { print "  missing in aapt output: R." t "." name; bad++ }
      else if (norm(val) != want[k]) { print "  R." t "." name ": committed" norm(val) " but aapt gives" want[k]; bad++ } }
    END { if (bad) { print bad " of " checked " committed R fields differ from aapt (see above)"; exit 1 }
          print "android-res.sh: committed R.java matches aapt (" checked " fields)" }' \
    "$OUT/R.txt" "$COMMITTED_R" >&2 || die "committed $COMMITTED_R does not match the resources"
fi

# ---- 7: Robolectric build-system properties ----------------------------------------------------
mkdir -p "$OUT/robolectric/com/android/tools"
cat > "$OUT/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
echo "android-res.sh: $(grep -c . "$OUT/R.txt") resources, ${#LIB_RTXT[@]} library R classes, ${#APP_PKGS[@]} app R classes" >&2
