#!/bin/bash
# Run by Maven (generate-resources): puts the AARs' classes on the class path, links all resources
# with aapt into target/app.ap_ (read by Robolectric) and compiles the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target PKG=com.example.bsol
mkdir -p $T
# the AARs (Maven can't resolve androidx transitively, so the closure is listed flat) into $T/aar and $T/aar-test
for d in aar aar-test; do
  sed -E 's#(.*):(.*):(.*)#<artifactItem><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type></artifactItem>#' $d.txt |
    sed -e '1i<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>'$d'</outputDirectory><artifactItems>' \
        -e '$a</artifactItems></configuration></plugin></plugins></build></project>' > $T/$d.pom
  mvn -q -B -f $T/$d.pom dependency:copy
done
for d in aar aar-test; do
  out=$T/classes; [ $d = aar-test ] && out=$T/test-classes
  mkdir -p $out
  for a in $T/$d/*.aar; do
    x=$T/x/$(basename $a .aar); rm -rf $x; mkdir -p $x; unzip -qo $a -d $x
    for j in $x/classes.jar $x/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  done
done
# aapt v1 fixes: framework-res (API 29) has no android:lStar (API 31); <id name=".."/> is aapt2-only
sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/' $T/x/*/res/values*/*.xml
# pin the ids of the committed R.java with a generated public.xml (field Theme_X is resource Theme.X if res has that)
mkdir -p $T/pin/values
awk 'FNR==1 && FILENAME ~ /R.java$/ {r=1}
  !r { while (match($0, /name="[^"]*\.[^"]*"/)) { d=substr($0, RSTART+6, RLENGTH-7); k=d; gsub(/\./, "_", k); dot[k]=d; $0=substr($0, RSTART+RLENGTH) } next }
  /class [a-z]+ *\{/ {t=$(NF-1)}
  t!="styleable" && /int [A-Za-z_0-9]+ *= *[0-9]+;/ { gsub(/[=;]/, " "); n=$(NF-1); printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, (n in dot) ? dot[n] : n, $NF }' \
  src/main/res/values*/*.xml src/main/java/${PKG//.//}/R.java | grep -F -f <(  # only what res defines
    sed -nE 's/.*<([a-z]+) name="([^"]*)".*/type="\1" name="\2" /p' src/main/res/values/*.xml
    for f in src/main/res/*/*.*; do d=$(basename $(dirname $f)); b=$(basename $f); echo "type=\"${d%%-*}\" name=\"${b%%.*}\" "; done) |
  sed -e '1i<resources>' -e '$a</resources>' > $T/pin/values/public.xml
pk=$(for x in $T/x/*; do [ -s $x/R.txt ] || continue; sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml; done | sort -u | paste -sd:)
# "merged manifest" for aapt and Robolectric (which reads activities from the one packaged in app.ap_ and
# targetSdk from the text one): add package= and uses-sdk if missing, drop attributes newer than API 29
rm -rf $T/gen; mkdir -p $T/gen $T/m; m=$T/m/AndroidManifest.xml
sed -E 's/ android:(dataExtractionRules|enableOnBackInvokedCallback|localeConfig)="[^"]*"//g' src/main/AndroidManifest.xml > $m
grep -q 'package="' $m || sed -i "s/<manifest /&package=\"$PKG\" /" $m
grep -q '<uses-sdk' $m || sed -i 's/<application/<uses-sdk android:minSdkVersion="24" android:targetSdkVersion="35"\/>&/' $m
aapt package -f --auto-add-overlay -M $m -S src/main/res -S $T/pin \
  $(for r in $T/x/*/res; do [ -d $r ] && echo "-S $r"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_ -m -J $T/gen --extra-packages $pk
rm $T/gen/${PKG//.//}/R.java   # the committed R.java is the app's R
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to the lStar index
sed -i 's/^\( *public static final int ColorStateListItem_\)lStar = \(.*\)/&\n\1android_lStar = \2/' $(find $T/gen -name R.java)
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
