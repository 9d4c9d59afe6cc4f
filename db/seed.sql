-- Rows the program needs to start: group ADMIN, user admin (password admin123), the right to
-- view every menu item granted to ADMIN, the number series and a few banks. Safe to run again.

INSERT IGNORE INTO usergroup (GroupCode, GroupName, Status, CreatedID, CreatedDate)
VALUES ('ADMIN', 'Administrators', 'A', 'setup', NOW());

INSERT IGNORE INTO user (UserCode, UserName, Password, Status, GroupCode, CreatedID, CreatedDate)
VALUES ('admin', 'Administrator', 'admin123', 'A', 'ADMIN', 'setup', NOW());

INSERT IGNORE INTO access (AccessCode, Status, CreatedID, CreatedDate) VALUES
  ('Company - View', 'A', 'setup', NOW()),
  ('Subdivision - View', 'A', 'setup', NOW()),
  ('House - View', 'A', 'setup', NOW()),
  ('User Account - View', 'A', 'setup', NOW()),
  ('Access Group - View', 'A', 'setup', NOW()),
  ('Series - View', 'A', 'setup', NOW()),
  ('Customer - View', 'A', 'setup', NOW()),
  ('Billing - View', 'A', 'setup', NOW()),
  ('Payments - View', 'A', 'setup', NOW()),
  ('Disconnection - View', 'A', 'setup', NOW()),
  ('Payments by Month - View', 'A', 'setup', NOW()),
  ('All Payments - View', 'A', 'setup', NOW()),
  ('Rounding - View', 'A', 'setup', NOW()),
  ('Stagnant Readings - View', 'A', 'setup', NOW()),
  ('Recheck Accounts with Balance - View', 'A', 'setup', NOW()),
  ('Bills - View', 'A', 'setup', NOW());

-- The unique (GroupCode, AccessCode) key keeps a second run from granting twice.
INSERT IGNORE INTO usergroupaccess (GroupCode, AccessCode, Status, CreatedID, CreatedDate) VALUES
  ('ADMIN', 'Company - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Subdivision - View', 'A', 'setup', NOW()),
  ('ADMIN', 'House - View', 'A', 'setup', NOW()),
  ('ADMIN', 'User Account - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Access Group - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Series - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Customer - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Billing - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Payments - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Disconnection - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Payments by Month - View', 'A', 'setup', NOW()),
  ('ADMIN', 'All Payments - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Rounding - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Stagnant Readings - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Recheck Accounts with Balance - View', 'A', 'setup', NOW()),
  ('ADMIN', 'Bills - View', 'A', 'setup', NOW());

INSERT IGNORE INTO series (SeriesCode, NextNo, CreatedID, CreatedDate) VALUES
  ('CONTRACT', 1, 'setup', NOW()),
  ('PAYMENT', 1, 'setup', NOW());

INSERT IGNORE INTO bank (BankCode, BankName, CreatedID, CreatedDate) VALUES
  ('FNB', 'First National Bank', 'setup', NOW()),
  ('CSB', 'City Savings Bank', 'setup', NOW()),
  ('PRB', 'Provincial Rural Bank', 'setup', NOW());
