-- Lexicon
-- Word forms (spelling, SAMPA pronunciation, root) and their lexemes (senses), with the
-- hypernym and synonym relations between lexemes (y describes x), and the lookup functions
-- the generator calls inside WHERE clauses.

DROP FUNCTION IF EXISTS getWordFormByLexeme(TEXT) CASCADE;
DROP FUNCTION IF EXISTS getAmbiguityCount(TEXT) CASCADE;
DROP FUNCTION IF EXISTS getFamiliarityScore(TEXT) CASCADE;
DROP FUNCTION IF EXISTS isNotShareRoot(TEXT, TEXT) CASCADE;
DROP TABLE IF EXISTS synonym CASCADE;
DROP TABLE IF EXISTS hypernym CASCADE;
DROP TABLE IF EXISTS lexeme CASCADE;
DROP TABLE IF EXISTS wordform CASCADE;

CREATE TABLE wordform (id TEXT PRIMARY KEY, spelling TEXT, pronunciation TEXT, root TEXT);
CREATE TABLE lexeme (id TEXT PRIMARY KEY, wordform TEXT REFERENCES wordform(id), pos TEXT, fscore REAL, gloss TEXT);
CREATE TABLE hypernym (x TEXT REFERENCES lexeme(id), y TEXT REFERENCES lexeme(id));
CREATE TABLE synonym (x TEXT REFERENCES lexeme(id), y TEXT REFERENCES lexeme(id));

CREATE FUNCTION getWordFormByLexeme(lexemeid TEXT) RETURNS TEXT LANGUAGE sql STABLE AS
  'SELECT wordform FROM lexeme WHERE id = lexemeid';
-- Number of lexemes (senses) sharing the word form of the given lexeme.
CREATE FUNCTION getAmbiguityCount(lexemeid TEXT) RETURNS INTEGER LANGUAGE sql STABLE AS
  'SELECT count(*)::INTEGER FROM lexeme l JOIN lexeme s ON s.wordform = l.wordform WHERE l.id = lexemeid';
CREATE FUNCTION getFamiliarityScore(lexemeid TEXT) RETURNS REAL LANGUAGE sql STABLE AS
  'SELECT fscore FROM lexeme WHERE id = lexemeid';
-- True when the roots of the two word forms differ.
CREATE FUNCTION isNotShareRoot(wf1 TEXT, wf2 TEXT) RETURNS BOOLEAN LANGUAGE sql STABLE AS
  'SELECT (SELECT root FROM wordform WHERE id = wf1) IS DISTINCT FROM (SELECT root FROM wordform WHERE id = wf2)';

INSERT INTO wordform (id, spelling, pronunciation, root) VALUES
  ('wf000001', 'flower', '"flaU@', 'flower'),
  ('wf000002', 'flour', '"flaU@', 'flour'),
  ('wf000003', 'knight', '"naIt', 'knight'),
  ('wf000004', 'night', '"naIt', 'night'),
  ('wf000005', 'hare', '"he@', 'hare'),
  ('wf000006', 'hair', '"he@', 'hair'),
  ('wf000007', 'sole', '"s@Ul', 'sole'),
  ('wf000008', 'soul', '"s@Ul', 'soul'),
  ('wf000009', 'mail', '"meIl', 'mail'),
  ('wf000010', 'male', '"meIl', 'male'),
  ('wf000011', 'heir', '"e@', 'heir'),
  ('wf000012', 'air', '"e@', 'air'),
  ('wf000013', 'cheetah', '"tSi:t@', 'cheetah'),
  ('wf000014', 'cheater', '"tSi:t@r', 'cheat'),
  ('wf000015', 'blossom', '"blQs@m', 'blossom'),
  ('wf000016', 'powder', '"paUd@', 'powder'),
  ('wf000017', 'soldier', '"s@UldZ@', 'soldier'),
  ('wf000018', 'darkness', '"dA:kn@s', 'dark'),
  ('wf000019', 'rabbit', '"r{bIt', 'rabbit'),
  ('wf000020', 'fur', '"f3:', 'fur'),
  ('wf000021', 'fish', '"fIS', 'fish'),
  ('wf000022', 'spirit', '"spIrIt', 'spirit'),
  ('wf000023', 'letter', '"let@', 'letter'),
  ('wf000024', 'armour', '"A:m@', 'armour'),
  ('wf000025', 'man', '"m{n', 'man'),
  ('wf000026', 'successor', 's@k"ses@', 'successor'),
  ('wf000027', 'breeze', '"bri:z', 'breeze'),
  ('wf000028', 'cat', '"k{t', 'cat'),
  ('wf000029', 'cheat', '"tSi:t', 'cheat'),
  ('wf000030', 'fraud', '"frO:d', 'fraud');

INSERT INTO lexeme (id, wordform, pos, fscore, gloss) VALUES
  ('lx000001', 'wf000001', 'n', 0.9, 'a blossoming plant'),
  ('lx000002', 'wf000002', 'n', 0.7, 'grain ground to a powder'),
  ('lx000003', 'wf000003', 'n', 0.6, 'a soldier in armour on horseback'),
  ('lx000004', 'wf000004', 'n', 0.95, 'the dark part of the day'),
  ('lx000005', 'wf000005', 'n', 0.5, 'an animal like a large rabbit'),
  ('lx000006', 'wf000006', 'n', 0.95, 'threads that grow on the head'),
  ('lx000007', 'wf000007', 'n', 0.3, 'a flat sea fish'),
  ('lx000008', 'wf000008', 'n', 0.6, 'the spirit of a person'),
  ('lx000009', 'wf000009', 'n', 0.8, 'letters and parcels sent by post'),
  ('lx000010', 'wf000009', 'n', 0.3, 'armour made of metal rings'),
  ('lx000011', 'wf000010', 'n', 0.7, 'a man or a boy'),
  ('lx000012', 'wf000011', 'n', 0.4, 'a person who inherits'),
  ('lx000013', 'wf000012', 'n', 0.95, 'the gas we breathe'),
  ('lx000014', 'wf000013', 'n', 0.5, 'a fast spotted wild cat'),
  ('lx000015', 'wf000014', 'n', 0.4, 'a person who cheats'),
  ('lx000016', 'wf000015', 'n', 0.6, 'a flower on a tree'),
  ('lx000017', 'wf000016', 'n', 0.7, 'fine dry grains'),
  ('lx000018', 'wf000017', 'n', 0.8, 'a member of an army'),
  ('lx000019', 'wf000018', 'n', 0.7, 'absence of light'),
  ('lx000020', 'wf000019', 'n', 0.9, 'a small animal with long ears'),
  ('lx000021', 'wf000020', 'n', 0.8, 'the hair of an animal'),
  ('lx000022', 'wf000021', 'n', 0.95, 'an animal that lives in water'),
  ('lx000023', 'wf000022', 'n', 0.7, 'the part of a person that is not the body'),
  ('lx000024', 'wf000023', 'n', 0.9, 'a written message'),
  ('lx000025', 'wf000024', 'n', 0.5, 'a metal covering worn in battle'),
  ('lx000026', 'wf000025', 'n', 0.95, 'an adult male person'),
  ('lx000027', 'wf000026', 'n', 0.3, 'one who follows another'),
  ('lx000028', 'wf000027', 'n', 0.6, 'a light wind'),
  ('lx000029', 'wf000028', 'n', 0.95, 'a small furry animal'),
  ('lx000030', 'wf000029', 'n', 0.5, 'a person who cheats'),
  ('lx000031', 'wf000030', 'n', 0.4, 'a person who deceives');

INSERT INTO hypernym (x, y) VALUES
  ('lx000001', 'lx000016'),
  ('lx000002', 'lx000017'),
  ('lx000003', 'lx000018'),
  ('lx000005', 'lx000020'),
  ('lx000007', 'lx000022'),
  ('lx000009', 'lx000024'),
  ('lx000010', 'lx000025'),
  ('lx000011', 'lx000026'),
  ('lx000014', 'lx000029');

INSERT INTO synonym (x, y) VALUES
  ('lx000004', 'lx000019'),
  ('lx000006', 'lx000021'),
  ('lx000008', 'lx000023'),
  ('lx000012', 'lx000027'),
  ('lx000013', 'lx000028'),
  ('lx000015', 'lx000030'),
  ('lx000015', 'lx000031');

-- Preconditions
-- One table precond_FUNCTOR(x, y[, z]) per precondition functor of the clause and schema
-- resources, computed from the lexicon.

DROP TABLE IF EXISTS precond_hypernym, precond_synonym, precond_homophone, schema_homophone CASCADE;

CREATE TABLE precond_hypernym AS SELECT x, y FROM hypernym;
CREATE TABLE precond_synonym AS SELECT x, y FROM synonym;
-- homophone(x, y, z): nouns x and y of different word forms that sound alike; z is their
-- phonetic similarity, 1 less the edit distance of the stressless pronunciations over the
-- longer length; pairs from 0.85 on.
CREATE TABLE precond_homophone AS
  SELECT x, y, z FROM (
    SELECT l1.id AS x, l2.id AS y,
      (1 - levenshtein(translate(w1.pronunciation, '"%', ''), translate(w2.pronunciation, '"%', ''))::REAL
        / greatest(length(translate(w1.pronunciation, '"%', '')), length(translate(w2.pronunciation, '"%', ''))))::REAL AS z
    FROM lexeme l1 JOIN wordform w1 ON w1.id = l1.wordform, lexeme l2 JOIN wordform w2 ON w2.id = l2.wordform
    WHERE w1.id <> w2.id AND l1.pos = 'n' AND l2.pos = 'n') pairs
  WHERE z >= 0.85;

-- Schemas
-- One table per schema: instid, a column per schema variable, fs (lowest familiarity of its
-- lexemes), fc (clause familiarity: for each word, the best familiarity of a describing
-- word that does not share its root, then the lower of the two; Generator.doSTPFiltering
-- writes UPDATEs for it) and phonsim (phonetic similarity of the pun).

CREATE TABLE schema_homophone (instid TEXT PRIMARY KEY, a TEXT, b TEXT, fs REAL, fc REAL, phonsim REAL);
INSERT INTO schema_homophone
  SELECT 'homophone_' || row_number() OVER (ORDER BY h.x, h.y), h.x, h.y,
    least(getFamiliarityScore(h.x), getFamiliarityScore(h.y)),
    least(coalesce((SELECT max(getFamiliarityScore(d.y)) FROM (SELECT * FROM precond_hypernym UNION SELECT * FROM precond_synonym) d WHERE d.x = h.x
              AND isNotShareRoot(getWordFormByLexeme(d.y), getWordFormByLexeme(h.x))), -1),
          coalesce((SELECT max(getFamiliarityScore(d.y)) FROM (SELECT * FROM precond_hypernym UNION SELECT * FROM precond_synonym) d WHERE d.x = h.y
              AND isNotShareRoot(getWordFormByLexeme(d.y), getWordFormByLexeme(h.y))), -1)),
    h.z
  FROM precond_homophone h;
