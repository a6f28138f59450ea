#!/usr/bin/env python3
"""Writes the game's placeholder resources (blank art, silent tunes, minimal data) into src/main/resources."""
import os, re, struct, sys, zlib

ROOT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')
os.makedirs(ROOT, exist_ok=True)
SRC = open(os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'java', 'unnamed', 'Director.java'), encoding='utf-8').read()

def names(field):
    m = re.search(field + r'\s*=\s*(?:new String\[\]\s*)?\{(.*?)\};', SRC, re.S)
    return re.findall(r'"([^"]*)"', m.group(1))

SPRITES = names('spriteNames')
MAPS = names('mapNames')

def png(w, h, rgb=(96, 96, 96), alpha=255):
    row = bytes([0]) + bytes(list(rgb) + [alpha]) * w
    raw = row * h
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def pak(entries):
    # Pack format read by Gfx.loadPak: short count, count x int length, then the entries' bytes.
    return struct.pack('>h', len(entries)) + b''.join(struct.pack('>i', len(e)) for e in entries) + b''.join(entries)

def write(name, data):
    with open(os.path.join(ROOT, name), 'wb') as f:
        f.write(data)

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def midi():
    # A silent one-bar tune: a note-off only track, 480 ticks long.
    track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x83\x60\x80\x3c\x00' + b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 480) + b'MTrk' + struct.pack('>I', len(track)) + track

GRAY = (96, 96, 96)
write('music.pak', pak([midi() for _ in range(7)]))
write('logo.pak', pak([png(120, 40), png(240, 320, (0, 0, 0)), png(40, 16), png(40, 16), png(160, 16)]
                      + [png(24, 24, (200, 200, 200))] * 8))
write('loading.pak', pak([png(180, 100, (60, 60, 90)) for _ in range(7)]))
write('lala.pak', pak([png(48, 144, (200, 200, 200))]))
write('cover.pak', pak([png(240, 320, (30, 30, 50)), png(140, 16), png(180, 40)]))
write('menu.pak', pak([png(240, 320, (20, 20, 30)), png(120, 24), png(120, 24, (160, 120, 40)), png(96, 112, (220, 220, 220))]))
write('exit.pak', pak([png(180, 80), png(180, 80), png(240, 320, (10, 10, 10))]))
write('perface.pak', pak([png(30, 8)] + [png(240, 105, (70, 70, 70))] * 7))
write('dead.pak', pak([png(200, 60, (90, 0, 0)), png(40, 16), png(40, 16)]))
write('bossUI.pak', pak([png(53, 28, (120, 30, 30))] * 3))
UI = {0: (240, 20), 1: (10, 7), 2: (24, 24), 4: (4, 7), 5: (70, 9), 6: (40, 60), 7: (40, 60), 8: (41, 25), 9: (16, 16),
      10: (120, 40), 11: (16, 144), 12: (70, 9), 13: (60, 16), 14: (100, 30), 16: (100, 30), 17: (96, 72), 18: (8, 8),
      19: (100, 16), 20: (12, 12), 21: (12, 12), 22: (12, 12), 23: (60, 16), 24: (16, 304), 25: (8, 8), 26: (114, 19),
      27: (8, 8)}
write('ui.pak', pak([png(*UI.get(i, (8, 8))) for i in range(28)]))
write('maplet.pak', pak([png(8, 8, (200, 200, 0))] * 11))
write('photo.pak', pak([png(48, 64, (60 + 7 * i, 110, 200 - 6 * i)) for i in range(25)]))  # one tint per portrait (faceId-1)
for i in range(3):
    write('Crop_%d.pak' % i, pak([png(32, 16, (60, 70, 60))]))
write('sound.png', png(20, 20))
write('shock.png', png(20, 20))

# Sprites: one 16x16 part, one frame (two boxes of four bytes: box 1 touch and hurt, box 2 cover
# and shot origin), 160 animations. Animations given in frames get that many frames of the one
# image, so code that acts on a later frame gets its turn; the rest have one.
ANIMS = 160
def spr_with(box2=(-8, -16, 8, 0), frames={}, box1=(-8, -16, 8, 0)):
    head = (struct.pack('>h', 1) + struct.pack('>4h', 0, 0, 16, 16) + struct.pack('>h', 1) + b'\x01'
            + struct.pack('>4h', 0, 0, -8, -16) + struct.pack('>8b', *box1, *box2) + struct.pack('>h', ANIMS))
    return head + b''.join(struct.pack('>b', frames.get(a, 1)) + struct.pack('>ii', 0, 1) * frames.get(a, 1)
                           for a in range(ANIMS))
for n in SPRITES:
    write(n + '.bin', spr_with())
    write(n + '.pak', pak([png(16, 16, (180, 180, 180))]))
def long_anims(name, frames):
    write(name + '.bin', spr_with(frames=frames))
# The tank's shots (8-11) end on their last frame; the boss guns fire on frame 5; the robot's big
# shots (20-23) raise dust on frame 1; a blast hits on frame 1; the boss's missile strike on frames 7-9.
long_anims('player_tank', {8: 2, 9: 2, 10: 2, 11: 2})
for part in ('Boss_tank_qiang', 'Boss_tank_pao', 'Boss_tank_daodan'):
    long_anims(part, {2: 8, 3: 8})
long_anims('player_jiqiren', {a: 2 for a in range(20, 24)})
long_anims('Effect_blast', {0: 2})
long_anims('Effect_boss_daodan', {0: 10, 1: 10})

# The hero: the SMG's fire (8-11) ends a tap's burst on frame 2; the launcher's recoil (68-71) moves
# him on frames 1 and 2; rolls and vaults (132-139) last 6 frames so they carry him a few tiles. His
# box 1 reaches 4 px past his 16-px body: an object to investigate takes its body from its own box 1
# (Director.setupSprite, box type 9), so only the hero's reach lets him touch one he stands against.
# Sandbags (low cover) have a cover box (box 2) that reaches a tile above and below them.
write('player.bin', spr_with(frames=dict([(a, 3) for a in list(range(8, 12)) + list(range(68, 72))]
                                         + [(a, 6) for a in range(132, 140)]), box1=(-12, -20, 12, 4)))
for n in ('Trap_shadai1', 'Trap_shadai2'):
    write(n + '.bin', spr_with(box2=(-16, -24, 16, 8)))
# Townsfolk: the talk box (box 1) reaches 8 px past the 16-px body that blocks the hero, so a hero
# standing against an NPC touches it.
for n in [n for n in SPRITES if n.startswith('Npc_')]:
    write(n + '.bin', spr_with(box1=(-16, -24, 16, 8)))

# Names that the map loader spawns nothing for: listing them on a map only loads their .bin/.pak,
# which the code needs for the types it creates at run time (effects, bullets, the HUD cursor).
SPAWN = re.sub(r'spriteNames\s*=\s*\{.*?\};', '', SRC, flags=re.S)
LOAD_ONLY = [n for n in SPRITES if '"%s"' % n not in SPAWN]

def obj(name, x, y, animation=0, variant=0, area_bottom=0, area_left=0, area_right=0, area_top=0, mask=0, slot=0,
        unit_id=0):
    return utf(name) + struct.pack('>bbhhhhhhbbb', animation, variant, x, y, area_bottom, area_left, area_right,
                                   area_top, mask, slot, unit_id)

def tmap(objects, rows=20, cols=15):
    d = struct.pack('>hhbbhh', rows * 16, cols * 16, 16, 16, rows, cols)
    d += struct.pack('>h', 0) * (rows * cols)
    d += bytes(0 if r in (0, rows - 1) or c in (0, cols - 1) else 2 for r in range(rows) for c in range(cols))
    d += struct.pack('>h', 255) * (rows * cols)
    objs = objects + [obj(n, 0, 0) for n in LOAD_ONLY]
    return d + struct.pack('>h', len(objs)) + b''.join(objs)

# Objects each map holds besides the load-only names; a map not listed gets a lone hero.
MAP_OBJECTS = {
    # map2, the first fight map (480x640, walled): the hero near the east wall, a soldier 160 px
    # north, a crate 100 px west holding money (mask = drop icon), sandbags (low cover) 80 px south.
    'map2': [obj('player', 400, 320), obj('Enemy_normal', 400, 160), obj('Trap_box', 300, 320, mask=0),
             obj('Trap_shadai1', 400, 400), obj('Orn_ptjiantou', 100, 600, mask=5)],
    # Late maps: exit arrows carry the next map index in mask, placed clear of the hero's spot.
    # The training map jiaoxue (map index 3, where a beaten hero gets up and his HP refills) has a
    # soldier to spar with and an arrow back to the town.
    'jiaoxue': [obj('player', 120, 160), obj('Enemy_normal', 120, 60), obj('Orn_ptjiantou', 120, 260, mask=2)],
    'map3': [obj('player', 120, 160), obj('Orn_ptjiantou', 120, 260, mask=6)],
    'map4': [obj('player', 120, 160), obj('player_jiqiren', 60, 160), obj('Orn_ptjiantou', 120, 260, mask=8),
             obj('Orn_ptjiantou', 200, 260, mask=11)],
    'tankboss': [obj('player', 120, 260), obj('Boss_tank', 120, 100)],
    # Script zones: slot 1 puts the hero into the tank, slot 2 back on foot.
    'map5': [obj('player', 120, 260), obj('player_tank', 180, 260), obj('Effect_dialog', 160, 240, area_bottom=40, area_right=40, slot=1),
             obj('Effect_dialog', 20, 240, area_bottom=40, area_right=40, slot=2), obj('Orn_ptjiantou', 120, 40, mask=14)],
    'teacherboss': [obj('player', 120, 260), obj('Boss_jiaoguan', 120, 100), obj('Orn_ptjiantou', 40, 260, mask=24)],
    'Bigboss2': [obj('player', 120, 260), obj('Boss_shenghua', 120, 100)],
}

def npc(name, npc_id, x, y, reach=24):
    # unit_id = NPC id (the sprite's actorId); the dealers' talk box is intData[7..10] =
    # (x+areaLeft, y+areaTop, areaRight-areaLeft, areaBottom-areaTop), a square of 2*reach around the NPC.
    return obj(name, x, y, area_bottom=reach, area_left=-reach, area_right=reach, area_top=-reach, unit_id=npc_id)

def zone(x, y, chapter, half=12):
    # Effect_dialog: mask = chapter started when the hero walks in, slot 0 = run it.
    return obj('Effect_dialog', x, y, area_bottom=half, area_left=-half, area_right=half, area_top=-half, mask=chapter,
               slot=0)

# The hub (map1, map index 2): quest giver 1, weapon dealer 2, quartermaster 3, equipment dealer 4,
# quest receiver 5, townsfolk 6 and 8; script zones for chapter 3 (a scene) and 4 (to the computer map);
# an exit arrow east of the saved spot (120,160) to the fight map map2 (index 4), which has one on to map3 (index 5),
# and one east of the hero's spot on arrival (120,200) to the training map jiaoxue (index 3).
# saveGame keeps the town's NPCs 25, 6 and 8 as types 52, 134 and 51 (loadSlotMonsters), so 6 and 8 are those types.
MAP_OBJECTS['map1'] = [obj('playerInTown', 120, 200), npc('Npc_npc1', 1, 40, 60), npc('Npc_npc2', 2, 120, 60),
                       npc('Npc_npc3', 3, 200, 60), npc('Npc_npc4', 4, 200, 140), npc('Npc_npcboss', 5, 40, 140),
                       npc('Npc_jiaoguan', 6, 40, 220), npc('Npc_girl_1', 8, 200, 220),
                       zone(120, 280, 3), zone(200, 280, 4), obj('Orn_ptjiantou', 300, 160, mask=4),
                       obj('Orn_ptjiantou', 300, 200, mask=3)]
# Objects to investigate (the code lets them react outside the town only): a weapon rack holding
# weapon 14 (mask 4) north of the hero, a shelf holding two auto-turrets (mask 3), a heavy rack holding weapon 13 (mask 2).
MAP_OBJECTS['computer'] = [obj('player', 120, 160), obj('Detec_wuqijia3', 120, 100, mask=4),
                           obj('Detec_huojia', 40, 60, mask=3), obj('Detec_zhongwuqijia', 200, 60, mask=2),
                           obj('Orn_ptjiantou', 120, 260, mask=7)]

for m in MAPS:
    hero = 'playerInTown' if m == 'map1' else 'player'
    write(m + '.bin', tmap(MAP_OBJECTS.get(m, [obj(hero, 120, 160)])))
write('map2.bin', tmap(MAP_OBJECTS['map2'], rows=40, cols=30))

# The opening's rooms: an actor listed at 0,0 is not spawned by the map, only loaded for CREATE_ROLE.
for m, actor in (('donghua1', 'Npc_jiaoguan'), ('donghua2', 'Npc_girl_2')):
    write(m + '.bin', tmap([obj('player', 120, 160), obj(actor, 0, 0)]))
# The hub is larger than a screen (48x72 tiles), so the camera and the GPS map have room to move.
write('map1.bin', tmap(MAP_OBJECTS['map1'], 72, 48))

def say(text, face=1, side=1):
    return b'\x07' + utf(text) + struct.pack('>bb', face, side)

def chapter(cmds):
    return struct.pack('>h', len(cmds)) + b''.join(cmds)

def script(code, fmt='', *args):
    return bytes([code]) + struct.pack('>' + fmt, *args)

# The opening (map index 0 donghua1 -> 1 donghua2 -> 2 map1). Role ids: 1 = the hero, 20 and 21 = actors.
# donghua1: letterbox, fade in, banner, camera, an instructor (type 134) comes and goes, the hero walks up,
# a tip and a wait for fire/5, fade out. donghua2: a girl (type 52) turned about, flash, shake, white
# flash, one forced shot. map1: the hero walks in, gets money and mission 1 (which ends the replays of
# chapter 2: resetGame starts it on map1 only while there is no current mission).
# CHANGE_ROOM is followed by one more command: the room change only starts a transition, and a script
# whose queues are empty in that frame hands the scene to play (scene 1) instead of the reload (scene 0).
OPENING_DONGHUA1 = [script(28, 'b', 1), script(17), script(24) + utf('Placeholder: the recruit arrives.'),
                    script(6, 'hh', 120, 100), script(1, 'hhhhh', 20, 134, 0, 60, 80), script(4, 'h', 20),
                    say('Recruit, over here.', 2, 1), script(8, 'hhhb', 1, 80, 120, 0), script(10, 'hhb', 1, 0, 0),
                    script(5, 'h', 1), say('Yes, sir.', 1, 2), script(13) + utf('Press 5 to fire'),
                    script(33, 'bb', 14, 1), script(9, 'h', 10), script(2, 'h', 20), script(28, 'b', 0),
                    script(16), script(14, 'b', 1), script(9, 'h', 1)]
OPENING_DONGHUA2 = [script(17), script(28, 'b', 1), script(1, 'hhhhh', 21, 52, 0, 180, 100), script(31, 'bb', 21, 1),
                    script(30, 'h', 6), script(29, 'bbh', 3, 3, 8), say('The base is under attack!', 3, 1),
                    script(18), script(19), script(32, 'bb', 21, 0), script(33, 'bb', 14, 0),
                    say('To the town, now.', 1, 2), script(2, 'h', 21), script(28, 'b', 0), script(16),
                    script(14, 'b', 2), script(9, 'h', 1)]
OPENING_MAP1 = [script(17), script(28, 'b', 1), script(5, 'h', 1), script(8, 'hhhb', 1, 120, 120, 0),
                say('Welcome to the base.', 2, 1), script(34, 'bh', 20, 100), script(11) + utf('mission1'),
                script(13) + utf('Mission list updated'), script(28, 'b', 0)]

# Chapter scripts: opcode bytes as ScriptRunner.loadChapter reads them.
CHAPTERS = {
    0: OPENING_DONGHUA1,
    1: OPENING_DONGHUA2,
    2: OPENING_MAP1,
    # Boss map openings: no fade-in (nothing has darkened the screen on these maps), a short wait;
    # chapter 60 brings in the final boss (unit id 1, type 10, at 120,100).
    29: [b'\x09' + struct.pack('>h', 5)],
    55: [b'\x09' + struct.pack('>h', 5)],
    60: [b'\x09' + struct.pack('>h', 5), b'\x01' + struct.pack('>5h', 1, 10, 0, 120, 100)],
}
def op(code, fmt='', *args):
    return bytes([code]) + struct.pack('>' + fmt, *args)

# Chapter 3 (map1 zone): a townsman walks in, talks, hands over the GPS and a mission, and leaves.
CHAPTERS[3] = [op(28, 'b', 1), op(1, 'hhhhh', 20, 46, 0, 60, 280), op(4, 'h', 20), op(8, 'hhhb', 20, 100, 280, 0),
               op(10, 'hhb', 20, 0, 0), op(5, 'h', 20), say('Soldier, a word.', 7, 1), say('Take this locator.', 1, 2),
               op(34, 'bh', 0, 1), op(13) + utf('Got the GPS'), op(11) + utf('mission2'), op(2, 'h', 20),
               op(5, 'h', 1), op(28, 'b', 0)]
# Chapter 4 (map1 zone): off to the computer map (index 6). A command must follow CHANGE_ROOM: a
# script whose queues run empty sends the game back to play (scene 1) in the same frame.
CHAPTERS[4] = [say('To the computer room.', 1, 1), op(14, 'b', 6), op(9, 'h', 10)]
for n, cmds in CHAPTERS.items():
    write('chapter%d.dat' % n, chapter(cmds))

def line(t, face='0', side='0'):
    return utf(t) + utf(face) + utf(side)

def mission(stage, giver, receiver, codes):
    d = struct.pack('>bb', stage, giver) + b'\x01' + line('...') + struct.pack('>b', receiver) + b'\x01' + line('...')
    d += b'\x00' + utf('M%d' % stage) + utf('...') + utf('...') + utf('...') + b'\x00'
    return d + struct.pack('>b', len(codes)) + bytes(codes)

for s in range(1, 22):
    write('mission%d.dat' % s, mission(s, 1, 1, [1]))
# Mission 2 (from chapter 3): talk to the giver (NPC 1), then report to NPC 5; reward money and two medkits.
MISSION2 = (struct.pack('>bb', 2, 1) + b'\x01' + line('Find the officer by the gate.', '2', '1') + b'\x05'
            + b'\x01' + line('Report received. Well done.', '6', '2') + b'\x01' + b'\x06\x01' + line('Ask the officer.', '7', '1')
            + utf('Report') + utf('Report to the officer') + utf('Talk to the giver, then the officer.') + utf('Officer: west side')
            + b'\x02' + struct.pack('>bh', 20, 500) + struct.pack('>bh', 1, 2) + b'\x02\x01\x05')
write('sentence.dat', b'\x14' + b''.join(b'\x02' + line('Townsman %d: fine day.' % g, str(g % 25 + 1), '1')
                                         + line('Townsman %d: stay safe.' % g, str(g % 25 + 1), '2') for g in range(20)))
write('list0.dat', bytes(14))
write('mission2.dat', MISSION2)

# config1.ini: CRLF, every line ended by '/' (the loader ends a line at '\r' or '/').
CONFIG = [
    ('EnemyH', 'Mass=10 HP=30 VanishTime=20 FindRad=120 MinAtt=20 MaxAtt=60 AttDelay=30 AttCount=3'),
    ('EnemyD', 'Mass=8 HP=20 VanishTime=20 FindRad=120 MinAtt=10 MaxAtt=30 AttDelay=20 Damage=5'),
    ('EnemyR', 'Mass=20 HP=60 VanishTime=20 FindRad=140 MinAtt=30 MaxAtt=90 AttDelay=40 Damage=8'),
    ('EnemyT', 'Mass=30 HP=80 VanishTime=20 FindRad=160 MinAtt=40 MaxAtt=120 AttDelay=50 Damage=10'),
    ('EnemyB', 'Mass=12 HP=40 VanishTime=20 FindRad=120 MinAtt=20 MaxAtt=60 AttDelay=30 Damage=6'),
    ('Player', 'Mass=10 HP=100 SwordRad=24 SwordDamage=50 BackForce=4 PassDelay=6 InvinTime=20'),
    ('System', ''),
    ('EnemyWeapon', 'Damage=5 Delay=20 Speed=6'),
    ('EnemyMissile', 'Missile_speed=5'),
] + [('PlayerWeapon_' + w, 'Speed=8 Damage=10 Range=120 Arccurate=2 Fall=0 Amount=60 CD=5 CurAmount=30 Stop=2')
     for w in 'BGDHCP'] + [
    ('BossTank', 'Pao_HP=200 Qiang_HP=200 Daodan_HP=200 Walk_speed=2 Vanish_time=30 Daodan_damage=10 Daodan_range=40 '
                 'Att_cd=40 Find_rad=200 Crash_speed=6 Ray_damage=5'),
    ('BossS', 'HP=60 CD=40 MissilePow=10 PhPow=8 HitPow=12'),
    # D_Damage: the tank boss's missile strike hits on each of frames 7-9, two missiles at once.
    ('Blast', 'P_Damage=30 P_Range=32 D_Damage=5 D_Range=24 L_Damage=40 L_Range=32 L_Delay=30 J_Damage=30 J_Range=32'),
    ('BossJ', 'HP=300 CD=40 MissilePow=10 GPow=8 KnifePow=12'),
] + [('IntenseWeapon_' + w, 'Speed=10 Damage=20 Range=140 Amount=60 CD=3 CurAmount=30') for w in 'PGCDH']
ini = []
for sec, keys in CONFIG:
    ini.append('[%s]//' % sec)
    ini += [k + '//' for k in keys.split()]
ini.append('#END')
write('config1.ini', ('\r\n'.join(ini) + '\r\n').encode('ascii'))
