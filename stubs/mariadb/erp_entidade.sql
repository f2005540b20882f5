-- Stand-in for the entity schema of the company's ERP (the INTERNO seller's live database, named by the
-- last field of psi_id.id_conexao), for MariaDB: users, the settings table usu_diverso, customers, cities,
-- collaborators, products, payment conditions and means, the numbering sequences. Only the tables and
-- columns the app reads or writes (moduloVendedorInterno, the INTERNO branches of the shared screens,
-- moduloConstrucao). Load it into an empty database.
CREATE TABLE usuario (
  Usr_controle INT NOT NULL PRIMARY KEY, Usr_nome VARCHAR(40) NOT NULL DEFAULT '', Usr_senha VARCHAR(60) NOT NULL DEFAULT '',
  Usr_ativo CHAR(1) NOT NULL DEFAULT 'S', usr_cd_empresa INT NOT NULL DEFAULT 0
);

CREATE TABLE usu_diverso (
  Usd_tipo INT NOT NULL DEFAULT 0, Usd_codigo VARCHAR(30) NOT NULL DEFAULT '', Usd_sequencia INT NOT NULL DEFAULT 0,
  Usd_int_01 INT NOT NULL DEFAULT 0, Usd_chr_01 VARCHAR(255) NOT NULL DEFAULT '', Usd_chr_02 VARCHAR(60) NOT NULL DEFAULT '',
  usd_dec_01 DECIMAL(15,4) NOT NULL DEFAULT 0, usd_dec_02 DECIMAL(15,4) NOT NULL DEFAULT 0, usd_dec_03 DECIMAL(15,4) NOT NULL DEFAULT 0,
  usd_dta_01 DATE NULL
);

CREATE TABLE cadastro (
  Cds_controle INT NOT NULL PRIMARY KEY, Cds_nome VARCHAR(80) NOT NULL DEFAULT '', Cds_fantasia VARCHAR(80) NOT NULL DEFAULT '',
  Cds_endereco VARCHAR(80) NOT NULL DEFAULT '', Cds_bairro VARCHAR(40) NOT NULL DEFAULT '', Cds_cd_cidade INT NOT NULL DEFAULT 0,
  Cds_fone1 VARCHAR(20) NOT NULL DEFAULT '', Cds_documento1 VARCHAR(20) NOT NULL DEFAULT '', Cds_documento2 VARCHAR(20) NOT NULL DEFAULT '',
  Cds_tipo CHAR(1) NOT NULL DEFAULT '', Cds_cd_atividade INT NOT NULL DEFAULT 0, Cds_cd_colaborador INT NOT NULL DEFAULT 0,
  Cds_email VARCHAR(80) NOT NULL DEFAULT '', Cds_tabela_valor INT NOT NULL DEFAULT 0, cds_inativo CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE cidade (
  Cid_controle INT NOT NULL PRIMARY KEY, Cid_nome VARCHAR(60) NOT NULL DEFAULT '', Cid_cd_estado VARCHAR(2) NOT NULL DEFAULT '',
  Cid_cd_pais INT NOT NULL DEFAULT 0
);

CREATE TABLE colaborador (
  Clb_controle INT NOT NULL PRIMARY KEY, Clb_nome VARCHAR(60) NOT NULL DEFAULT '', Clb_cd_empresa INT NOT NULL DEFAULT 0,
  clb_data_saida DATE NOT NULL DEFAULT '0000-00-00'
);

CREATE TABLE produto (
  Prd_controle INT NOT NULL PRIMARY KEY, Prd_estruturado VARCHAR(30) NOT NULL DEFAULT '', Prd_descricao VARCHAR(120) NOT NULL DEFAULT '',
  Prd_alternativo VARCHAR(30) NOT NULL DEFAULT '', Prd_unidade VARCHAR(6) NOT NULL DEFAULT '', prd_inativo CHAR(1) NOT NULL DEFAULT 'N',
  prd_cd_combinacao01 INT NOT NULL DEFAULT 0, prd_cd_combinacao02 INT NOT NULL DEFAULT 0, prd_combinacao03 VARCHAR(10) NOT NULL DEFAULT 'N',
  prd_tipo_desconto INT NOT NULL DEFAULT 0
);

CREATE TABLE subdivisao_produto (
  sdp_estruturado VARCHAR(30) NOT NULL PRIMARY KEY, sdp_tipo_desconto INT NOT NULL DEFAULT 0
);

CREATE TABLE combinacao_produto (
  cmp_controle INT NOT NULL DEFAULT 0, cmp_posicao INT NOT NULL DEFAULT 0, cmp_sequencia INT NOT NULL DEFAULT 0,
  cmp_seq_apr INT NOT NULL DEFAULT 0, cmp_codigo VARCHAR(20) NOT NULL DEFAULT '', cmp_referencia VARCHAR(30) NOT NULL DEFAULT '',
  cmp_inativo CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE condicao (
  cnd_controle INT NOT NULL PRIMARY KEY, cnd_descricao VARCHAR(60) NOT NULL DEFAULT '', cnd_cd_cnj_mct INT NOT NULL DEFAULT 0,
  cnd_uso CHAR(1) NOT NULL DEFAULT 'S', cnd_tp_saldo INT NOT NULL DEFAULT 0, cnd_pda CHAR(1) NOT NULL DEFAULT 'N',
  cnd_dsc_maximo DECIMAL(15,4) NOT NULL DEFAULT 0, cnd_acr_financeiro DECIMAL(15,4) NOT NULL DEFAULT 0
);

CREATE TABLE conjunto (
  cnj_controle INT NOT NULL DEFAULT 0, cnj_tipo VARCHAR(3) NOT NULL DEFAULT '', cnj_cd_controle INT NOT NULL DEFAULT 0
);

CREATE TABLE meio_controle (
  Mct_controle INT NOT NULL PRIMARY KEY, Mct_descricao VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE cad_esp (
  cde_controle INT NOT NULL DEFAULT 0, cde_sequencia INT NOT NULL DEFAULT 0, cde_campo01 VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE operacao (
  Opr_controle INT NOT NULL PRIMARY KEY, Opr_cd_sld_produto INT NOT NULL DEFAULT 0, Opr_sld_produto INT NOT NULL DEFAULT 0,
  Opr_tipo_registro CHAR(1) NOT NULL DEFAULT ''
);

-- Next number per company (sqe_cd_empresa) of each series: 'REQUISICAO' (order control) and
-- 'CTR.REQ. nnnnn' (the order code of the type whose usu_diverso 100810 usd_dec_01 is nnnnn).
CREATE TABLE sequencia_entidade (
  sqe_cd_empresa INT NOT NULL DEFAULT 0, sqe_entidade VARCHAR(30) NOT NULL DEFAULT '', sqe_proximo INT NOT NULL DEFAULT 0
);
