-- DataModelInfo.sqlite: the content store (copied once to <cacheDir>/DataModelInfo.sqlite;
-- the content update may replace it).
-- Remake: rm -f src/main/assets/DataModelInfo.sqlite && sqlite3 src/main/assets/DataModelInfo.sqlite < db/DataModelInfo.sql
-- Seed: a small made-up sample (names, addresses and
-- phone numbers are invented; coordinates are city centres).

CREATE TABLE centri_CentriHiv (ID INTEGER PRIMARY KEY AUTOINCREMENT, GeoCountry_FK TEXT, GeoRegion_FK TEXT, GeoProvince_FK TEXT, Citta TEXT, Descrizione TEXT, Note TEXT);
CREATE TABLE centri_CentriHivReparti (ID INTEGER PRIMARY KEY AUTOINCREMENT, CentroID INTEGER, Reparto TEXT, Indirizzo TEXT, Telefono TEXT, Fax TEXT, Latitude REAL, Longitude REAL);
CREATE TABLE geo_Country (CodiceN TEXT PRIMARY KEY, Codice2 TEXT, Codice3 TEXT, Descrizione TEXT, Prefisso TEXT);
CREATE TABLE geo_Region (Codice TEXT PRIMARY KEY, CountryCode TEXT, Descrizione TEXT, Abbreviazione TEXT);
CREATE TABLE geo_Province (Codice TEXT PRIMARY KEY, RegioneCodice TEXT, Descrizione TEXT);
CREATE TABLE info_Farmaci (ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoriaID INTEGER, PrincipioAttivo TEXT, Abbreviazione TEXT, Nome TEXT, Foto TEXT);

-- Country: the same code 'IT' is used as CodiceN, geo_Region.CountryCode and centri_CentriHiv.GeoCountry_FK.
INSERT INTO geo_Country (CodiceN, Codice2, Codice3, Descrizione, Prefisso) VALUES ('IT', 'IT', 'ITA', 'Italia', '+39');

INSERT INTO geo_Region (Codice, CountryCode, Descrizione, Abbreviazione) VALUES ('03', 'IT', 'Lombardia', 'LOM');
INSERT INTO geo_Region (Codice, CountryCode, Descrizione, Abbreviazione) VALUES ('12', 'IT', 'Lazio', 'LAZ');
INSERT INTO geo_Region (Codice, CountryCode, Descrizione, Abbreviazione) VALUES ('15', 'IT', 'Campania', 'CAM');

INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('MI', '03', 'Milano');
INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('BG', '03', 'Bergamo');
INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('RM', '12', 'Roma');
INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('LT', '12', 'Latina');
INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('NA', '15', 'Napoli');
INSERT INTO geo_Province (Codice, RegioneCodice, Descrizione) VALUES ('SA', '15', 'Salerno');

-- Stations: one per province; each has exactly one division (searchStations uses an inner join).
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (1, 'IT', '03', 'MI', 'Milano', 'Ospedale Centrale di Milano', 'Test HIV gratuito e anonimo su appuntamento.');
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (2, 'IT', '03', 'BG', 'Bergamo', 'Ospedale Civile di Bergamo', 'Accesso libero il martedì mattina.');
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (3, 'IT', '12', 'RM', 'Roma', 'Ospedale Roma Est', 'Test HIV gratuito e anonimo.');
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (4, 'IT', '12', 'LT', 'Latina', 'Ospedale Civile di Latina', 'Su appuntamento.');
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (5, 'IT', '15', 'NA', 'Napoli', 'Ospedale Napoli Nord', 'Accesso libero dal lunedì al venerdì.');
INSERT INTO centri_CentriHiv (ID, GeoCountry_FK, GeoRegion_FK, GeoProvince_FK, Citta, Descrizione, Note) VALUES (6, 'IT', '15', 'SA', 'Salerno', 'Ospedale Civile di Salerno', 'Su appuntamento.');

INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (1, 1, 'Malattie Infettive', 'Via Roma 1, Milano', '02 1234567', '02 1234568', 45.4642, 9.1900);
INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (2, 2, 'Malattie Infettive', 'Via Garibaldi 2, Bergamo', '035 1234567', '035 1234568', 45.6983, 9.6773);
INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (3, 3, 'Ambulatorio HIV', 'Via Verdi 3, Roma', '06 1234567', '06 1234568', 41.9028, 12.4964);
INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (4, 4, 'Malattie Infettive', 'Via Mazzini 4, Latina', '0773 123456', '0773 123457', 41.4676, 12.9037);
INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (5, 5, 'Ambulatorio HIV', 'Via Dante 5, Napoli', '081 1234567', '081 1234568', 40.8518, 14.2681);
INSERT INTO centri_CentriHivReparti (ID, CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude) VALUES (6, 6, 'Malattie Infettive', 'Via Cavour 6, Salerno', '089 123456', '089 123457', 40.6824, 14.7681);

-- Standard antiretroviral drugs. CategoriaID: 1 = NRTI, 2 = NNRTI, 3 = protease inhibitor (never 0,
-- which marks custom drugs). Foto names a PNG shipped in src/main/assets/html/.
INSERT INTO info_Farmaci (ID, CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) VALUES (1, 1, 'zidovudine', 'AZT', 'Zidovudina 300', 'drug_1.png');
INSERT INTO info_Farmaci (ID, CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) VALUES (2, 1, 'lamivudine', '3TC', 'Lamivudina 150', 'drug_2.png');
INSERT INTO info_Farmaci (ID, CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) VALUES (3, 2, 'efavirenz', 'EFV', 'Efavirenz 600', 'drug_3.png');
INSERT INTO info_Farmaci (ID, CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) VALUES (4, 2, 'nevirapine', 'NVP', 'Nevirapina 200', 'drug_4.png');
INSERT INTO info_Farmaci (ID, CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) VALUES (5, 3, 'atazanavir', 'ATV', 'Atazanavir 300', 'drug_5.png');
