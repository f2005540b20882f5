-- Stand-in for the image schema of the company's ERP (the entity schema's name + "_imagem"), for
-- MariaDB: product pictures (img_tipo 'PRD'), several per product in img_sequencia order. Load it into an
-- empty database.
CREATE TABLE imagem (
  img_controle INT NOT NULL DEFAULT 0, img_sequencia INT NOT NULL DEFAULT 0, img_tipo VARCHAR(3) NOT NULL DEFAULT '',
  img_imagem MEDIUMBLOB NULL
);
