-- Stand-in for the central server's control database (R.string.conexaoDatabaseDefault), for MariaDB:
-- device registrations (psi_autorizacoes) and the customer database each account points at (psi_id).
-- Only the tables and columns the app reads or writes. Load it into an empty database.
CREATE TABLE psi_autorizacoes (
  aut_identificador VARCHAR(60) NOT NULL DEFAULT '',
  aut_codigo VARCHAR(20) NOT NULL DEFAULT '',
  aut_cd_colaborador INT NOT NULL DEFAULT 0,
  aut_email VARCHAR(120) NOT NULL DEFAULT '',
  aut_tipo CHAR(1) NOT NULL DEFAULT '0',
  aut_cd_usuario VARCHAR(60) NOT NULL DEFAULT '',
  aut_versao VARCHAR(20) NOT NULL DEFAULT '',
  aut_teste_sincronizacao CHAR(1) NOT NULL DEFAULT '',
  aut_observacao VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE psi_id (
  id_codigo VARCHAR(20) NOT NULL PRIMARY KEY,
  id_database VARCHAR(64) NOT NULL DEFAULT '',
  id_empresa VARCHAR(120) NOT NULL DEFAULT '',
  id_decimais_qtd INT NOT NULL DEFAULT 2,
  id_decimais_unt INT NOT NULL DEFAULT 2,
  id_ultima_atualizacao DATE NULL,
  id_conexao VARCHAR(255) NOT NULL DEFAULT '',
  id_campo VARCHAR(30) NOT NULL DEFAULT '',
  id_cd_empresa INT NOT NULL DEFAULT 0,
  id_pedido_minimo DOUBLE NOT NULL DEFAULT 0
);
