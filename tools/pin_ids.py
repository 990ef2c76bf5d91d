#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml at build time: each resource that the Java code names
through R (and each attr of a styleable it names) is pinned (ids are declared here too, as aapt asks) to the value that R.java gives it,
when a resource folder defines it. Names used but defined nowhere are listed on stderr."""
import glob, os, re, sys

R = open('src/main/java/com/dalberio/mycat/R.java').read()
values, styleables, cls = {}, {}, None
for line in R.splitlines():
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cls = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and cls != 'styleable': values[(cls, m.group(1))] = int(m.group(2))
    m = re.match(r'\s*public static final int\[\] (\w+) = \{(.*)\};', line)
    if m: styleables[m.group(1)] = re.findall(r'R\.attr\.(\w+)', m.group(2))

used = set()
for d in ['src/main/java', 'src/test/java', 'stubs']:
    for f in glob.glob(d + '/**/*.java', recursive=True):
        if f.endswith('/R.java'): continue
        for t, n in re.findall(r'\bR\.(\w+)\.(\w+)', open(f, encoding='utf-8').read()):
            if t == 'styleable':
                used.update(('attr', a) for a in styleables.get(n, []))
            else:
                used.add((t, n))

defined = {}
kinds = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': None}
for res in sys.argv[1:]:
    for f in glob.glob(res + '/*/*'):
        folder = os.path.basename(os.path.dirname(f)).split('-')[0]
        text = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        defined.update((('id', n), n) for n in re.findall(r'@\+id/(\w+)', text))
        if folder != 'values':
            defined[(folder, os.path.basename(f).split('.')[0])] = os.path.basename(f).split('.')[0]
            continue
        for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*\bname="[^"]+"[^>]*)>', text):
            name = re.search(r'\bname="([^"]+)"', attrs).group(1)
            typ = re.search(r'\btype="(\w+)"', attrs)
            kind = typ.group(1) if tag == 'item' and typ else kinds.get(tag, tag)
            if kind and tag not in ('public', 'item') or typ:
                defined[(kind, name.replace('.', '_'))] = name

out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by tools/pin_ids.py at build time. -->', '<resources>']
for t, n in sorted(used):
    if (t, n) not in values: continue
    if (t, n) in defined:
        if t == 'id':
            out.append('    <item type="id" name="%s"/>' % n)
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, defined[(t, n)], values[(t, n)]))
    else:
        print('pin_ids: R.%s.%s is used but no resource defines it' % (t, n), file=sys.stderr)
out.append('</resources>')
open('src/main/res/values/public.xml', 'w').write('\n'.join(out) + '\n')
