-- hiv.sqlite: the app's local store (copied once to /data/data/<pkg>/databases/).
-- Remake: rm -f src/main/assets/hiv.sqlite && sqlite3 src/main/assets/hiv.sqlite < db/hiv.sql
-- Seed: security questions only; every other table starts empty.

CREATE TABLE Users (id INTEGER PRIMARY KEY AUTOINCREMENT, nick TEXT, sex INTEGER, birthday TEXT);
CREATE TABLE SecurityDatas (id INTEGER PRIMARY KEY, questionId INTEGER, answer TEXT, password TEXT);
CREATE TABLE SecurityQuestions (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, lang INTEGER);
CREATE TABLE SosContacts (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, description TEXT, number TEXT);
CREATE TABLE Therapies (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER);
CREATE TABLE Dosages (id INTEGER PRIMARY KEY AUTOINCREMENT, startData TEXT, endData TEXT, availableQnt INTEGER, unit TEXT, alarm INTEGER, minimumQnt INTEGER, timings TEXT, notify INTEGER, dosageQnt INTEGER, weekQnt TEXT, therapyId INTEGER, drugId INTEGER);
CREATE TABLE Calendar (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER);
CREATE TABLE CalendarEvent (id INTEGER PRIMARY KEY AUTOINCREMENT, calendarId INTEGER, type INTEGER, dosageId INTEGER, date TEXT, time TEXT, description TEXT, structure TEXT, referent TEXT, address TEXT, city TEXT, notes TEXT, isDone INTEGER, notificationType INTEGER, isNotify INTEGER, isAlreadyNotified INTEGER);
CREATE TABLE Preferences (key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE info_Farmaci (ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoriaID INTEGER, PrincipioAttivo TEXT, Abbreviazione TEXT, Nome TEXT, Foto TEXT);
CREATE TABLE info_FarmaciCategorie (ID INTEGER PRIMARY KEY AUTOINCREMENT, Classe TEXT);

-- Security questions: lang 1 = Italian, lang 2 = English (same questions in both languages).
INSERT INTO SecurityQuestions (id, text, lang) VALUES (1, 'Qual è il nome del tuo primo animale domestico?', 1);
INSERT INTO SecurityQuestions (id, text, lang) VALUES (2, 'In quale città sei nato?', 1);
INSERT INTO SecurityQuestions (id, text, lang) VALUES (3, 'Qual è il tuo piatto preferito?', 1);
INSERT INTO SecurityQuestions (id, text, lang) VALUES (4, 'What is the name of your first pet?', 2);
INSERT INTO SecurityQuestions (id, text, lang) VALUES (5, 'In which city were you born?', 2);
INSERT INTO SecurityQuestions (id, text, lang) VALUES (6, 'What is your favourite dish?', 2);

-- Custom drugs (local info_Farmaci) and standard drugs (DataModelInfo.sqlite info_Farmaci) share
-- one id space in the app (getDrugById reads the local store when the content store has no row).
-- Start the local ids far above the content store's range: the first custom drug gets ID 1000001.
INSERT INTO sqlite_sequence (name, seq) VALUES ('info_Farmaci', 1000000);
