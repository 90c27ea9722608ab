-- The Health Meter's tables and their default rows in the bundled PostgreSQL. bin/startdb.sh
-- loads this file at every start; it only adds what is missing.
CREATE TABLE IF NOT EXISTS "GlobalConfig" (
    "CATEGORY" VARCHAR(100) NOT NULL,
    "PARAMETER" VARCHAR(100) NOT NULL,
    "PARAMVALUE" VARCHAR(1000),
    PRIMARY KEY ("CATEGORY", "PARAMETER")
);
CREATE TABLE IF NOT EXISTS "StabilityGlobalConfig" (
    "CATEGORY" VARCHAR(100) NOT NULL,
    "PARAMETER" VARCHAR(100) NOT NULL,
    "PARAMVALUE" VARCHAR(1000),
    PRIMARY KEY ("CATEGORY", "PARAMETER")
);
CREATE TABLE IF NOT EXISTS "UPGRADEHISTORY" (
    "UPGRADEID" BIGINT PRIMARY KEY,
    "FROM" VARCHAR(50) NOT NULL,
    "UPDATED_ON" BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS "Schedule" (
    "SCHEDULE_ID" BIGINT PRIMARY KEY,
    "SCHEDULE_NAME" VARCHAR(250) NOT NULL UNIQUE
);
CREATE TABLE IF NOT EXISTS "Task_Input" (
    "INSTANCE_ID" BIGINT PRIMARY KEY,
    "SCHEDULE_ID" BIGINT NOT NULL REFERENCES "Schedule" ON DELETE CASCADE,
    "ADMIN_STATUS" INTEGER NOT NULL
);
CREATE TABLE IF NOT EXISTS "Periodic" (
    "SCHEDULE_ID" BIGINT PRIMARY KEY REFERENCES "Schedule" ON DELETE CASCADE,
    "TIME_PERIOD" INTEGER NOT NULL,
    "UNIT_OF_TIME" VARCHAR(20) NOT NULL
);
CREATE TABLE IF NOT EXISTS "Calendar" (
    "SCHEDULE_ID" BIGINT PRIMARY KEY REFERENCES "Schedule" ON DELETE CASCADE,
    "REPEAT_FREQUENCY" VARCHAR(20) NOT NULL,
    "WEEK" INTEGER,
    "TIME_OF_DAY" INTEGER
);
CREATE TABLE IF NOT EXISTS "ServerIcon" (
    "SERVER_TYPE" VARCHAR(50) PRIMARY KEY,
    "ICON" VARCHAR(250) NOT NULL
);
CREATE TABLE IF NOT EXISTS "UserPreferences" (
    "LOGIN_NAME" VARCHAR(100) PRIMARY KEY,
    "DATE_FORMAT" VARCHAR(50),
    "TIME_FORMAT" VARCHAR(50),
    "TIME_ZONE" VARCHAR(50)
);

INSERT INTO "GlobalConfig" ("CATEGORY", "PARAMETER", "PARAMVALUE") VALUES
    ('FileAttachment', 'Attachment_Path', 'FileAttachments'),
    ('SDARCHIVE', 'DURATION_CRITERIA', 'Closed_requests_older_than_1_year'),
    ('Authentication', 'LDAPAuthentication', 'false'),
    ('Authentication', 'ADAuthentication', 'false'),
    ('Authentication', 'SAMLAuthentication', 'false'),
    ('Authentication', 'OAuthSSO', 'false'),
    ('Authentication', 'LocalAuthentication', 'true'),
    ('Modules', 'Fos', 'true'),
    ('Modules', 'Assets', 'true'),
    ('HAConfiguration', 'HAMODE', 'Disabled'),
    ('HAConfiguration', 'MODE_OF_OPERATION', 'FOS'),
    ('AutoUpgrade', 'AutoUpgrade', 'false'),
    ('Rebranding', 'Rebrand', 'false')
ON CONFLICT DO NOTHING;

INSERT INTO "StabilityGlobalConfig" ("CATEGORY", "PARAMETER", "PARAMVALUE") VALUES
    ('Perflog', 'StuckQueryLimit', '600'),
    ('PerformanceMonitor', 'CPULimit', '90'),
    ('PerformanceMonitor', 'UsedMemoryLimit', '90'),
    ('ReportRows', 'maxRowsLimit', '50000'),
    ('ReportRows', 'upperRowsLimit', '100000'),
    ('DBMaintenance', 'LAST_SUCCESSFUL_MAINTENANCE', '-1'),
    ('HealthMeter', 'NMC', 'false'),
    ('HealthMeter', 'OOM', 'false'),
    ('UpdateDBStatistics', 'LastRunStatus', 'Success'),
    ('UpdateDBStatistics', 'LastRunErrorCode', '0')
ON CONFLICT DO NOTHING;

INSERT INTO "ServerIcon" ("SERVER_TYPE", "ICON") VALUES
    ('Linux Server', 'linux-server-icon'),
    ('Windows Server', 'windows-server-icon'),
    ('Mac Server', 'mac-server-icon')
ON CONFLICT DO NOTHING;
