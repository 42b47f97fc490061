CREATE TABLE IF NOT EXISTS example_order (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  status VARCHAR(16) NOT NULL
);
INSERT IGNORE INTO example_order (id, name, status) VALUES
  (1, 'pen', 'paid'), (2, 'ink', 'new'), (3, 'paper', 'paid'), (4, 'desk', 'sent'), (5, 'lamp', 'paid');
