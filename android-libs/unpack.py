#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aars: classes into target/classes, res and manifests into
target/aar/<name>/, rewritten so that Debian's aapt (API 29) links them. Writes target/aar/libraries.txt
(one "res-dir<TAB>package" line per library that has resources)."""
import os, re, shutil, sys, zipfile

target = sys.argv[1] if len(sys.argv) > 1 else 'target'
aars, out, classes = os.path.join(target, 'aars'), os.path.join(target, 'aar'), os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(/>|>.*?</attr>)', re.S)
QUALIFIED = re.compile(r'-v(\d+)(-|$)')


def fix_styleable(m):
    seen, body = set(), m.group(2)

    def one(a):
        name = a.group(1)
        if name in seen:
            return ''
        seen.add(name)
        text = a.group(0)
        if name.startswith('android:'):
            text = re.sub(r'\s+format="[^"]*"', '', text)
        return text
    return m.group(1) + ATTR.sub(one, body) + m.group(3)


def fix_res(res):
    for folder in list(os.listdir(res)):
        q = QUALIFIED.search(folder)
        if q and int(q.group(1)) >= 31:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = text.replace('@id/', '@+id/')
            if folder.startswith('values'):
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = STYLEABLE.sub(fix_styleable, new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


lines = []
for aar in sorted(os.listdir(aars)):
    if not aar.endswith('.aar'):
        continue
    name = aar[:-4]
    dest = os.path.join(out, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for e in z.namelist():
                    if e.endswith('.class') or not e.startswith('META-INF/'):
                        z.extract(e, classes)
    res = os.path.join(dest, 'res')
    manifest = os.path.join(dest, 'AndroidManifest.xml')
    if os.path.isdir(res) and os.listdir(res) and os.path.exists(manifest):
        fix_res(res)
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        lines.append(os.path.abspath(res) + '\t' + package)
open(os.path.join(out, 'libraries.txt'), 'w').write('\n'.join(lines) + '\n')
