#!/usr/bin/env python3
"""Links the app's resources with the libraries' through Debian's aapt: the R classes (and R2, which is R
under another name, for ButterKnife), the resource package, and Robolectric's test_config.properties."""
import os, re, subprocess, sys

root, libraries, target = sys.argv[1], sys.argv[2], sys.argv[3]
gen = os.path.join(target, 'generated-sources', 'r')
apk = os.path.abspath(os.path.join(target, 'resources.ap_'))
manifest = os.path.abspath(os.path.join(root, 'src', 'main', 'AndroidManifest.xml'))
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
       '-S', os.path.join(root, 'src', 'main', 'res')]
packages = []
for line in open(libraries).read().split('\n'):
    if line.strip():
        res, package = line.split('\t')
        cmd += ['-S', res]
        # the project holds its own androidx/recyclerview/R.java
        if package != 'androidx.recyclerview':
            packages.append(package)
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen, '-F', apk,
        '--extra-packages', ':'.join(packages)]
subprocess.run(cmd, check=True)

r = open(os.path.join(gen, 'com', 'nornetia', 'R.java'), encoding='utf-8').read()
open(os.path.join(gen, 'com', 'nornetia', 'R2.java'), 'w', encoding='utf-8').write(
    re.sub(r'public final class R \{', 'public final class R2 {', r, count=1))

config = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.nornetia\n'
            % (apk, manifest))
