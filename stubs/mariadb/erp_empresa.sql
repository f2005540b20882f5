-- Stand-in for one company schema of the company's ERP (usu_diverso 500100 usd_chr_01 names it), for
-- MariaDB. A company schema serves as the order company (requisitions, their notes, invoices and their
-- due dates), as a stock company (product quantities, blocked balances, open requisitions and service
-- orders) and as a values company (price tables, promotions); usu_diverso 500100 usd_chr_02 says which
-- company is which for each. Only the tables and columns the app reads or writes. Load it into an empty
-- database, once per company.
CREATE TABLE requisicao_mestre (
  rqm_controle INT NOT NULL PRIMARY KEY, rqm_codigo INT NOT NULL DEFAULT 0, rqm_cd_cadastro INT NOT NULL DEFAULT 0,
  rqm_cd_colaborador INT NOT NULL DEFAULT 0, rqm_cd_condicao INT NOT NULL DEFAULT 0, rqm_cd_meio_controle INT NOT NULL DEFAULT 0,
  rqm_tipo INT NOT NULL DEFAULT 0, rqm_tipo_original INT NOT NULL DEFAULT 0, rqm_data_registro DATE NOT NULL DEFAULT '0000-00-00',
  rqm_data_fechamento DATE NOT NULL DEFAULT '0000-00-00', rqm_data_previsao DATE NOT NULL DEFAULT '0000-00-00',
  rqm_ordem_compra VARCHAR(30) NOT NULL DEFAULT '', rqm_cd_romaneio INT NOT NULL DEFAULT 0, rqm_cd_ordem INT NOT NULL DEFAULT 0
);

CREATE TABLE requisicao_produto (
  rqp_controle INT NOT NULL DEFAULT 0, rqp_sequencia INT NOT NULL DEFAULT 0, rqp_cd_produto INT NOT NULL DEFAULT 0,
  rqp_quantidade DECIMAL(15,4) NOT NULL DEFAULT 0, rqp_valor DECIMAL(15,2) NOT NULL DEFAULT 0, rqp_desconto DECIMAL(15,2) NOT NULL DEFAULT 0,
  rqp_cd_combinacao INT NOT NULL DEFAULT 0, rqp_sq_combinacao INT NOT NULL DEFAULT 0, rqp_combinacao03 VARCHAR(60) NOT NULL DEFAULT '',
  rqp_flex DECIMAL(15,2) NOT NULL DEFAULT 0
);

-- Notes of a requisition (msg_origem 'REQ') and the stage log of a construction part ('CON').
CREATE TABLE mensagem_ctr (
  msg_controle INT NOT NULL DEFAULT 0, msg_origem VARCHAR(3) NOT NULL DEFAULT '', msg_tipo INT NOT NULL DEFAULT 0,
  msg_sequencia INT NOT NULL DEFAULT 0, msg_mensagem VARCHAR(255) NOT NULL DEFAULT '', msg_data_registro DATE NULL
);

CREATE TABLE requisicao_construcao (
  rqc_controle INT NOT NULL DEFAULT 0, rqc_sequencia INT NOT NULL DEFAULT 0, rqc_cd_produto INT NOT NULL DEFAULT 0,
  rqc_quantidade DECIMAL(15,4) NOT NULL DEFAULT 0, rqc_peso DECIMAL(15,4) NOT NULL DEFAULT 0, rqc_volume DECIMAL(15,4) NOT NULL DEFAULT 0,
  rqc_seq_apr INT NOT NULL DEFAULT 0
);

CREATE TABLE ordem_mestre (
  orm_controle INT NOT NULL PRIMARY KEY, orm_tipo INT NOT NULL DEFAULT 0
);

-- Invoices and other documents (controle, controle_produto) and their due dates (vencimento).
CREATE TABLE controle (
  ctr_controle INT NOT NULL PRIMARY KEY, ctr_cd_cadastro INT NOT NULL DEFAULT 0, ctr_cd_operacao INT NOT NULL DEFAULT 0,
  ctr_cd_condicao INT NOT NULL DEFAULT 0, ctr_documento VARCHAR(20) NOT NULL DEFAULT '', ctr_data_registro DATE NULL,
  ctr_data_emissao DATE NULL, ctr_hora TIME NULL
);

CREATE TABLE controle_produto (
  ctp_controle INT NOT NULL DEFAULT 0, ctp_cd_produto INT NOT NULL DEFAULT 0, ctp_quantidade DECIMAL(15,4) NOT NULL DEFAULT 0,
  ctp_total DECIMAL(15,2) NOT NULL DEFAULT 0
);

CREATE TABLE vencimento (
  vnc_controle INT NOT NULL DEFAULT 0, vnc_sequencia INT NOT NULL DEFAULT 0, vnc_data_vencimento DATE NULL,
  vnc_saldo DECIMAL(15,2) NOT NULL DEFAULT 0
);

-- Stock: quantities per product and combination, and balances blocked by the operations that control
-- stock (the app names the combination column both cts_cd_combinacao and cts_sq_combinacao).
CREATE TABLE produto_quantidade (
  prq_cd_produto INT NOT NULL DEFAULT 0, prq_cd_combinacao INT NOT NULL DEFAULT 0, prq_quantidade DECIMAL(15,4) NOT NULL DEFAULT 0
);

CREATE TABLE controle_saldo (
  cts_controle INT NOT NULL DEFAULT 0, cts_cd_produto INT NOT NULL DEFAULT 0, cts_cd_combinacao INT NOT NULL DEFAULT 0,
  cts_sq_combinacao INT NOT NULL DEFAULT 0, cts_dec_01 DECIMAL(15,4) NOT NULL DEFAULT 0
);

-- Values: price tables (prv_tipo = the customer's Cds_tabela_valor) and promotions.
CREATE TABLE produto_valor (
  prv_cd_produto INT NOT NULL DEFAULT 0, prv_tipo INT NOT NULL DEFAULT 0, prv_data DATE NOT NULL, prv_sequencia INT NOT NULL DEFAULT 0,
  prv_valor DECIMAL(15,4) NOT NULL DEFAULT 0
);

CREATE TABLE promocao (
  prm_controle INT NOT NULL PRIMARY KEY, prm_descricao VARCHAR(60) NOT NULL DEFAULT '', prm_tipo VARCHAR(2) NOT NULL DEFAULT '',
  prm_data_inicial DATE NULL, prm_data_final DATE NULL, prm_cd_tabela INT NOT NULL DEFAULT 0
);

CREATE TABLE promocao_cadastro (
  prc_controle INT NOT NULL DEFAULT 0, prc_cd_cadastro INT NOT NULL DEFAULT 0
);

CREATE TABLE promocao_produto (
  prp_controle INT NOT NULL DEFAULT 0, prp_cd_produto INT NOT NULL DEFAULT 0, prp_quantidade DECIMAL(15,4) NOT NULL DEFAULT 0,
  prp_valor DECIMAL(15,4) NOT NULL DEFAULT 0
);
