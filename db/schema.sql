-- Tables of the water billing program, one per entity (package entity); columns as the entities
-- map them. Safe to run again: existing tables are kept.

CREATE TABLE IF NOT EXISTS usergroup (
  GroupCode VARCHAR(15) NOT NULL,
  GroupName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (GroupCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS user (
  UserCode VARCHAR(15) NOT NULL,
  UserName VARCHAR(45) NOT NULL,
  Password VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  GroupCode VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (UserCode),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS access (
  AccessCode VARCHAR(100) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (AccessCode)
) ENGINE=InnoDB;

-- A group is granted an access once.
CREATE TABLE IF NOT EXISTS usergroupaccess (
  ID INT NOT NULL AUTO_INCREMENT,
  GroupCode VARCHAR(15) NOT NULL,
  AccessCode VARCHAR(100) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ID),
  UNIQUE KEY (GroupCode, AccessCode),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode),
  FOREIGN KEY (AccessCode) REFERENCES access (AccessCode)
) ENGINE=InnoDB;

-- SYSTEM is not a reserved word in MariaDB: the unquoted name works in EclipseLink's queries.
CREATE TABLE IF NOT EXISTS system (
  ID INT NOT NULL AUTO_INCREMENT,
  Version VARCHAR(10),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ID)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS company (
  CompanyCode VARCHAR(15) NOT NULL,
  CompanyName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (CompanyCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS bank (
  BankCode VARCHAR(15) NOT NULL,
  BankName VARCHAR(45) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (BankCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS series (
  SeriesCode VARCHAR(15) NOT NULL,
  NextNo INT NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (SeriesCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS building (
  BuildingCode VARCHAR(15) NOT NULL,
  BuildingName VARCHAR(45) NOT NULL,
  Address1 VARCHAR(75),
  Address2 VARCHAR(75),
  ElectricityRate FLOAT,
  WaterRate FLOAT,
  ElectricityMin FLOAT,
  WaterMin FLOAT,
  ShortName VARCHAR(255),
  ReconnectionFee DOUBLE NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  CompanyCode VARCHAR(15) NOT NULL,
  PRIMARY KEY (BuildingCode),
  FOREIGN KEY (CompanyCode) REFERENCES company (CompanyCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS unit (
  UnitID INT NOT NULL AUTO_INCREMENT,
  UnitName VARCHAR(45) NOT NULL,
  SquareMeters DOUBLE NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  BuildingCode VARCHAR(15) NOT NULL,
  Block INT,
  Lot INT,
  Extension VARCHAR(255),
  PRIMARY KEY (UnitID),
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS contract (
  ContractNo VARCHAR(15) NOT NULL,
  CustomerName VARCHAR(100) NOT NULL,
  MonthlyRent DOUBLE NOT NULL,
  CustomMaintenance DOUBLE,
  DeclaredRent DOUBLE NOT NULL,
  ContractStart DATETIME NOT NULL,
  ContractEnd DATETIME NOT NULL,
  NumberOfMonths INT NOT NULL,
  ApprovedBy VARCHAR(15),
  BuildingCode VARCHAR(15),
  ApprovedDate DATETIME,
  Status CHAR(1) NOT NULL,
  WaterStatus CHAR(1) NOT NULL,
  ElectricityStatus CHAR(1) NOT NULL,
  WaterMultiplier INT NOT NULL,
  ElectricityMultiplier INT NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ContractNo),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS unitcontract (
  ID INT NOT NULL AUTO_INCREMENT,
  UnitID INT NOT NULL,
  ContractNo VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ID),
  FOREIGN KEY (UnitID) REFERENCES unit (UnitID),
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS bill (
  BillID BIGINT NOT NULL AUTO_INCREMENT,
  BillType CHAR(1) NOT NULL,
  Period VARCHAR(6) NOT NULL,
  PreviousReading DOUBLE,
  PreviousReadingDate DATETIME,
  CurrentReading DOUBLE,
  CurrentReadingDate DATETIME,
  MeterNo INT,
  Price DOUBLE NOT NULL,
  BaseAmount DOUBLE NOT NULL,
  VAT DOUBLE NOT NULL,
  Withholding DOUBLE NOT NULL,
  DueAmount DOUBLE NOT NULL,
  PaidAmount DOUBLE NOT NULL,
  Maintenance DOUBLE NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  ContractNo VARCHAR(15) NOT NULL,
  Remarks VARCHAR(255),
  PRIMARY KEY (BillID),
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS paymentsummary (
  PaymentNo VARCHAR(15) NOT NULL,
  PaymentDate DATETIME,
  ApprovedBy VARCHAR(15),
  ApprovedDate DATETIME,
  TotalAmount DOUBLE,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  ContractNo VARCHAR(15) NOT NULL,
  PRIMARY KEY (PaymentNo),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS payment (
  PaymentID BIGINT NOT NULL AUTO_INCREMENT,
  BillType CHAR(1) NOT NULL,
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15),
  CheckNo VARCHAR(45),
  DepositDate DATETIME,
  PaidAmount DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PaymentNo VARCHAR(15) NOT NULL,
  BillID BIGINT NOT NULL,
  Period VARCHAR(6) NOT NULL,
  PRIMARY KEY (PaymentID),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (BillID) REFERENCES bill (BillID)
) ENGINE=InnoDB;
