// Keywords: "durian" 12 rows (4 in name, 4 in tags, 4 in desc); "spicy" 252 (126 tags only, 126 desc only); "tofu" 105; "nomatch" 0.
// Seeds the Parse server once (skipped when the Config row exists): 1261 Cookbook (c1..c1261, no video when i % 21 == 0,
// no tipsList when i % 5 == 2), 181 Album (a001..a180 own 3-10 cookbooks each, a181 owns none), 12 Subject, 1 Config.
const URL = 'http://127.0.0.1:1337/parse';
const H = { 'X-Parse-Application-Id': 'cookbook', 'X-Parse-Master-Key': 'cookbook-master', 'Content-Type': 'application/json' };
async function call(method, path, body) {
    const r = await fetch(URL + path, { method, headers: H, body: body && JSON.stringify(body) });
    return { ok: r.ok, json: await r.json() };
}
const pad = (n, w) => String(n).padStart(w, '0');
const MAINS = ['tofu', 'chicken', 'beef', 'egg', 'pork', 'fish', 'shrimp', 'noodle', 'rice', 'potato', 'mushroom', 'cabbage'];
const METHODS = ['braised', 'steamed', 'fried', 'roasted', 'boiled', 'grilled', 'stewed'];
const FLAVORS = ['sweet', 'sour', 'salty', 'savory', 'mild'];
const N = 1260, ALBUMS = 180;

const albumsOf = {};
const albums = [];
for (let k = 1; k <= ALBUMS + 1; k++) {
    const id = 'a' + pad(k, 3);
    albums.push({ srcId: id, name: 'album ' + id, coverUrl: `http://127.0.0.1:1337/img/${id}.jpg` });
    const count = k > ALBUMS ? 0 : 3 + (k * 7) % 8;
    for (let m = 0; m < count; m++) (albumsOf[((k - 1) * 7 + m) % N + 1] ||= []).push(id);
}
const subjects = [];
for (let k = 1; k <= 12; k++) {
    subjects.push({ srcId: 's' + pad(k, 2), name: k < 12 ? MAINS[k] : 'durian', weight: ((k * 5 + 11) % 12 + 1) * 10 });
}
const cookbooks = [];
for (let i = 1; i <= N; i++) {
    const main = MAINS[i % 12], method = METHODS[i % 7], d = i % 97 ? 0 : (i / 97) % 3 + 1;
    const flavor = i % 10 == 6 ? 'spicy' : FLAVORS[i % 5];
    const c = {
        srcId: 'c' + i,
        name: `${method} ${main} ${i}` + (d == 1 ? ' with durian' : ''),
        coverUrl: `http://127.0.0.1:1337/img/c${i}.jpg`,
        desc: `A ${flavor} ${main} dish, ${method} at home` + (d == 3 ? ' with durian.' : '.'),
        tags: [main, method, i % 10 == 1 ? 'spicy' : 'homestyle'].concat(d == 2 ? ['durian'] : []).join(','),
        hasVideo: i % 21 != 0,
        albumIdList: (albumsOf[i] || []).join(','),
        subjectIdList: d ? 's12' : i % 12 ? 's' + pad(i % 12, 2) : '',
        materialList: JSON.stringify([{ name: main, dosage: 100 + i % 5 * 50 + 'g' }, { name: 'salt', dosage: '1 tsp' }]),
        stepList: JSON.stringify([1, 2, 3].map(s => ({ image: 's' + (i * 10 + s), detail: `Step ${s} of ${method} ${main} ${i}.` }))),
    };
    if (c.hasVideo) c.videoUrl = `http://127.0.0.1:1337/video/${i}.mp4`;
    if (i % 5 != 2) c.tipsList = JSON.stringify([`Use fresh ${main}.`, 'Serve hot.']);
    cookbooks.push(c);
}
// c1261: no video, album or subject; its materialList is bad JSON, for the detail screen's per-section parsing,
// and its first step has no image.
cookbooks.push({ srcId: 'c1261', name: 'plain soup 1261', coverUrl: '', desc: 'A clear soup.', tags: 'soup', hasVideo: false,
    albumIdList: '', subjectIdList: '', materialList: '[{"name": "water"', stepList: '[{"detail": "Prep."}, {"image": "s1", "detail": "Boil."}]',
    tipsList: '["Serve hot."]' });

const S = { type: 'String' };
const CLP = { find: { '*': true }, get: { '*': true }, count: { '*': true }, create: {}, update: {}, delete: {}, addField: {} };
const schemas = {
    Cookbook: { srcId: S, name: S, coverUrl: S, desc: S, tags: S, hasVideo: { type: 'Boolean' }, videoUrl: S, albumIdList: S,
        subjectIdList: S, materialList: S, stepList: S, tipsList: S },
    Album: { srcId: S, name: S, coverUrl: S },
    Subject: { srcId: S, name: S, weight: { type: 'Number' } },
    Config: { channel: S, versionCode: { type: 'Number' }, showAd: { type: 'Boolean' } },
};

// A transactional batch runs its requests in order on one connection, so rows are stored in srcId order.
async function insert(cls, rows) {
    for (let i = 0; i < rows.length; i += 50) {
        const requests = rows.slice(i, i + 50).map(body => ({ method: 'POST', path: '/parse/classes/' + cls, body }));
        const r = await call('POST', '/batch', { requests, transaction: true });
        const bad = r.ok ? r.json.find(x => x.error) : r.json;
        if (bad) throw new Error(cls + ': ' + JSON.stringify(bad));
    }
}

(async () => {
    const cfg = await call('GET', '/classes/Config?limit=1');
    if (cfg.ok && cfg.json.results.length) return console.log('seed: already seeded');
    for (const cls in schemas) {
        await call('DELETE', '/purge/' + cls);
        await call('DELETE', '/schemas/' + cls);
        await call('POST', '/schemas/' + cls, { className: cls, fields: schemas[cls], classLevelPermissions: CLP });
    }
    await insert('Cookbook', cookbooks);
    await insert('Album', albums);
    await insert('Subject', subjects);
    await insert('Config', [{ channel: 'common', versionCode: 1, showAd: true }]);
    console.log(`seed: ${cookbooks.length} Cookbook, ${albums.length} Album, ${subjects.length} Subject, 1 Config`);
})().catch(e => { console.error(e); process.exit(1); });
