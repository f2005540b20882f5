-- Stand-in for a customer's database on the central server (named by psi_id.id_database), for
-- MariaDB: the tables the sync copies to the phone and the ones the export writes. Only the columns
-- the app reads or writes, with types its JDBC getters take (INT, DOUBLE, VARCHAR, CHAR, DATE, BLOB).
-- Load it into an empty database.
CREATE TABLE usu_diverso (
  Usd_tipo INT NOT NULL DEFAULT 0, Usd_codigo VARCHAR(30) NOT NULL DEFAULT '', Usd_sequencia INT NOT NULL DEFAULT 0,
  Usd_int_01 INT NOT NULL DEFAULT 0, Usd_int_02 INT NOT NULL DEFAULT 0,
  Usd_chr_01 VARCHAR(60) NOT NULL DEFAULT '', Usd_chr_02 VARCHAR(60) NOT NULL DEFAULT '',
  usd_dec_01 DOUBLE NOT NULL DEFAULT 0, usd_dec_02 DOUBLE NOT NULL DEFAULT 0, usd_dec_03 DOUBLE NOT NULL DEFAULT 0,
  usd_data_movimento DATE NULL, usd_dta_01 DATE NULL
);

CREATE TABLE colaborador (
  Clb_controle INT NOT NULL PRIMARY KEY, Clb_cd_empresa INT NOT NULL DEFAULT 0, Clb_nome VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE cidade (
  Cid_controle INT NOT NULL PRIMARY KEY, Cid_nome VARCHAR(60) NOT NULL DEFAULT '', Cid_cd_pais INT NOT NULL DEFAULT 0,
  cid_data_movimento DATE NULL, Cid_cd_estado VARCHAR(2) NOT NULL DEFAULT ''
);

CREATE TABLE cadastro (
  Cds_controle INT NOT NULL PRIMARY KEY, Cds_nome VARCHAR(80) NOT NULL DEFAULT '', Cds_fantasia VARCHAR(80) NOT NULL DEFAULT '',
  Cds_endereco VARCHAR(80) NOT NULL DEFAULT '', Cds_bairro VARCHAR(40) NOT NULL DEFAULT '', Cds_cd_cidade INT NOT NULL DEFAULT 0,
  Cds_cep VARCHAR(9) NOT NULL DEFAULT '', Cds_documento1 VARCHAR(20) NOT NULL DEFAULT '', Cds_documento2 VARCHAR(20) NOT NULL DEFAULT '',
  Cds_documento3 VARCHAR(20) NOT NULL DEFAULT '', cds_campo VARCHAR(30) NOT NULL DEFAULT '', Cds_industria CHAR(1) NOT NULL DEFAULT '',
  cds_tabela_valor INT NOT NULL DEFAULT 0, Cds_fone1 VARCHAR(20) NOT NULL DEFAULT '', Cds_fone2 VARCHAR(20) NOT NULL DEFAULT '',
  Cds_cd_colaborador INT NOT NULL DEFAULT 0, Cds_tipo CHAR(1) NOT NULL DEFAULT '', cds_data_movimento DATE NULL,
  cds_email VARCHAR(80) NOT NULL DEFAULT '', Cds_cd_atividade INT NOT NULL DEFAULT 0
);

CREATE TABLE subdivisao_produto (
  sdp_estruturado VARCHAR(30) NOT NULL PRIMARY KEY, sdp_descricao VARCHAR(60) NOT NULL DEFAULT '', sdp_indicador VARCHAR(10) NOT NULL DEFAULT '',
  sdp_margem DOUBLE NOT NULL DEFAULT 0, sdp_desconto DOUBLE NOT NULL DEFAULT 0, sdp_tp_cadastro VARCHAR(10) NOT NULL DEFAULT '',
  sdp_inventario CHAR(1) NOT NULL DEFAULT '', sdp_data_movimento DATE NULL, sdp_campo VARCHAR(30) NOT NULL DEFAULT '',
  sdp_tipo_desconto VARCHAR(10) NOT NULL DEFAULT '', sdp_cores VARCHAR(30) NOT NULL DEFAULT ''
);

CREATE TABLE produto (
  Prd_controle INT NOT NULL PRIMARY KEY, Prd_estruturado VARCHAR(30) NOT NULL DEFAULT '', Prd_descricao VARCHAR(120) NOT NULL DEFAULT '',
  Prd_tp_imposto VARCHAR(10) NOT NULL DEFAULT '', Prd_alternativo VARCHAR(30) NOT NULL DEFAULT '', Prd_unidade VARCHAR(6) NOT NULL DEFAULT '',
  prd_tipo VARCHAR(10) NOT NULL DEFAULT '', prd_class_fiscal VARCHAR(20) NOT NULL DEFAULT '', prd_peso_liquido DOUBLE NOT NULL DEFAULT 0,
  prd_peso_bruto DOUBLE NOT NULL DEFAULT 0, prd_inativo CHAR(1) NOT NULL DEFAULT '', prd_fora_linha CHAR(1) NOT NULL DEFAULT '',
  prd_data_movimento DATE NULL, prd_class_fiscal_ex VARCHAR(10) NOT NULL DEFAULT '', prd_cd_combinacao01 VARCHAR(10) NOT NULL DEFAULT '',
  prd_cd_combinacao02 VARCHAR(10) NOT NULL DEFAULT '', prd_combinacao03 VARCHAR(60) NOT NULL DEFAULT '', prd_desconto_limite DOUBLE NOT NULL DEFAULT 0,
  prd_tipo_desconto VARCHAR(10) NOT NULL DEFAULT '', prd_campo VARCHAR(30) NOT NULL DEFAULT '', prd_cd_marca VARCHAR(10) NOT NULL DEFAULT ''
);

CREATE TABLE produto_valor (
  prv_cd_produto INT NOT NULL DEFAULT 0, prv_data DATE NULL, prv_tipo VARCHAR(10) NOT NULL DEFAULT '',
  prv_valor DOUBLE NOT NULL DEFAULT 0, prv_sequencia INT NOT NULL DEFAULT 0
);

CREATE TABLE combinacao_produto (
  cmp_controle INT NOT NULL DEFAULT 0, cmp_sequencia INT NOT NULL DEFAULT 0, cmp_seq_apr INT NOT NULL DEFAULT 0,
  cmp_codigo VARCHAR(20) NOT NULL DEFAULT '', cmp_descricao VARCHAR(60) NOT NULL DEFAULT '', cmp_inativo CHAR(1) NOT NULL DEFAULT '',
  cmp_posicao INT NOT NULL DEFAULT 0, cmp_codigo2 VARCHAR(20) NOT NULL DEFAULT '', cmp_tip_filtro VARCHAR(10) NOT NULL DEFAULT '',
  cmp_referencia VARCHAR(30) NOT NULL DEFAULT ''
);

CREATE TABLE estoque_externo (
  ese_cd_produto INT NOT NULL DEFAULT 0, ese_estoque DOUBLE NOT NULL DEFAULT 0, ese_saldo DOUBLE NOT NULL DEFAULT 0,
  ese_cd_empresa INT NOT NULL DEFAULT 0, ese_sq_combinacao INT NOT NULL DEFAULT 0, ese_combinacao03 VARCHAR(60) NOT NULL DEFAULT '',
  ese_requisicao DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE ncm_resumo (
  ncm_codigo VARCHAR(10) NOT NULL DEFAULT '', ncm_excecao VARCHAR(3) NOT NULL DEFAULT '', ncm_ipi DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE controle_imposto (
  ctr_tp_imposto VARCHAR(10) NOT NULL DEFAULT '', ctr_cd_pais INT NOT NULL DEFAULT 0, ctr_cd_estado VARCHAR(2) NOT NULL DEFAULT '',
  ctr_tp_contrib VARCHAR(10) NOT NULL DEFAULT '', ctr_cd_operacao INT NOT NULL DEFAULT 0, ctr_controle INT NOT NULL DEFAULT 0,
  ctr_base_icm DOUBLE NOT NULL DEFAULT 0, ctr_icm DOUBLE NOT NULL DEFAULT 0, ctr_ipi DOUBLE NOT NULL DEFAULT 0,
  ctr_subst_trib DOUBLE NOT NULL DEFAULT 0, ctr_destino VARCHAR(10) NOT NULL DEFAULT '', ctr_pis DOUBLE NOT NULL DEFAULT 0,
  ctr_cofins DOUBLE NOT NULL DEFAULT 0, ctr_base_issqn DOUBLE NOT NULL DEFAULT 0, ctr_issqn DOUBLE NOT NULL DEFAULT 0,
  ctr_cfop VARCHAR(10) NOT NULL DEFAULT '', ctr_sit_trib VARCHAR(10) NOT NULL DEFAULT '', ctr_ipi_base_icm CHAR(1) NOT NULL DEFAULT '',
  ctr_importacao CHAR(1) NOT NULL DEFAULT '', ctr_icm_fcp DOUBLE NOT NULL DEFAULT 0, ctr_base_icm_st DOUBLE NOT NULL DEFAULT 0,
  ctr_base_pis_cof DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE operacao (
  opr_controle INT NOT NULL PRIMARY KEY, opr_modelo_fiscal VARCHAR(10) NOT NULL DEFAULT '', opr_tipo_registro CHAR(1) NOT NULL DEFAULT '',
  opr_descricao VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE conjunto (
  cnj_controle INT NOT NULL DEFAULT 0, cnj_tipo VARCHAR(3) NOT NULL DEFAULT '', cnj_cd_controle INT NOT NULL DEFAULT 0
);

CREATE TABLE meio_controle (
  Mct_controle INT NOT NULL PRIMARY KEY, Mct_descricao VARCHAR(60) NOT NULL DEFAULT '', Mct_uso CHAR(1) NOT NULL DEFAULT '',
  Mct_financeiro CHAR(1) NOT NULL DEFAULT '', Mct_pagamento CHAR(1) NOT NULL DEFAULT '', Mct_imp_bloqueto CHAR(1) NOT NULL DEFAULT '',
  mct_cd_banco INT NOT NULL DEFAULT 0, mct_conta_contabil VARCHAR(20) NOT NULL DEFAULT '', mct_ctr_recibo INT NOT NULL DEFAULT 0,
  mct_pda CHAR(1) NOT NULL DEFAULT '', mct_decimais INT NOT NULL DEFAULT 0, mct_arredondamento DOUBLE NOT NULL DEFAULT 0,
  mct_conta_negociacao VARCHAR(20) NOT NULL DEFAULT '', mct_liberacoes VARCHAR(20) NOT NULL DEFAULT '', mct_meio_recebimento INT NOT NULL DEFAULT 0,
  mct_coeficiente DOUBLE NOT NULL DEFAULT 0, mct_zerar_comissao CHAR(1) NOT NULL DEFAULT ''
);

CREATE TABLE condicao (
  cnd_controle INT NOT NULL PRIMARY KEY, cnd_descricao VARCHAR(60) NOT NULL DEFAULT '',
  cnd_prazo01 INT NOT NULL DEFAULT 0, cnd_prazo02 INT NOT NULL DEFAULT 0, cnd_prazo03 INT NOT NULL DEFAULT 0, cnd_prazo04 INT NOT NULL DEFAULT 0,
  cnd_prazo05 INT NOT NULL DEFAULT 0, cnd_prazo06 INT NOT NULL DEFAULT 0, cnd_prazo07 INT NOT NULL DEFAULT 0, cnd_prazo08 INT NOT NULL DEFAULT 0,
  cnd_prazo09 INT NOT NULL DEFAULT 0, cnd_prazo10 INT NOT NULL DEFAULT 0, cnd_prazo11 INT NOT NULL DEFAULT 0, cnd_prazo12 INT NOT NULL DEFAULT 0,
  cnd_prazo13 INT NOT NULL DEFAULT 0, cnd_destaque CHAR(1) NOT NULL DEFAULT '', cnd_prazo14 INT NOT NULL DEFAULT 0, cnd_prazo15 INT NOT NULL DEFAULT 0,
  cnd_prazo16 INT NOT NULL DEFAULT 0, cnd_prazo17 INT NOT NULL DEFAULT 0, cnd_prazo18 INT NOT NULL DEFAULT 0, cnd_prazo19 INT NOT NULL DEFAULT 0,
  cnd_prazo20 INT NOT NULL DEFAULT 0, cnd_prazo21 INT NOT NULL DEFAULT 0, cnd_prazo22 INT NOT NULL DEFAULT 0, cnd_prazo23 INT NOT NULL DEFAULT 0,
  cnd_prazo24 INT NOT NULL DEFAULT 0, cnd_cd_cnj_mct INT NOT NULL DEFAULT 0, cnd_uso CHAR(1) NOT NULL DEFAULT '',
  cnd_conferencia CHAR(1) NOT NULL DEFAULT '', cnd_tp_saldo INT NOT NULL DEFAULT 0, cnd_desconto DOUBLE NOT NULL DEFAULT 0,
  cnd_coeficiente DOUBLE NOT NULL DEFAULT 0, cnd_data_movimento DATE NULL, cnd_data_inicial DATE NULL, cnd_pda CHAR(1) NOT NULL DEFAULT '',
  cnd_dia_fixo INT NOT NULL DEFAULT 0, cnd_proibe_desconto CHAR(1) NOT NULL DEFAULT '', cnd_dsc_maximo DOUBLE NOT NULL DEFAULT 0,
  cnd_acr_financeiro DOUBLE NOT NULL DEFAULT 0, cnd_frente_caixa CHAR(1) NOT NULL DEFAULT ''
);

CREATE TABLE documentos_mestre (
  dcm_cd_empresa INT NOT NULL DEFAULT 0, dcm_controle INT NOT NULL DEFAULT 0, dcm_cd_cadastro INT NOT NULL DEFAULT 0,
  dcm_data_registro DATE NULL, dcm_documento VARCHAR(20) NOT NULL DEFAULT '', dcm_cd_operacao INT NOT NULL DEFAULT 0,
  dcm_cd_condicao INT NOT NULL DEFAULT 0, dcm_cd_meio_controle INT NOT NULL DEFAULT 0, dcm_cd_colaborador INT NOT NULL DEFAULT 0,
  dcm_valor DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE documentos_produto (
  dcp_cd_empresa INT NOT NULL DEFAULT 0, dcp_controle INT NOT NULL DEFAULT 0, dcp_cd_produto INT NOT NULL DEFAULT 0,
  dcp_quantidade DOUBLE NOT NULL DEFAULT 0, dcp_vlr_produto DOUBLE NOT NULL DEFAULT 0, dcp_vlr_imposto DOUBLE NOT NULL DEFAULT 0,
  dcp_sq_combinacao INT NOT NULL DEFAULT 0, dcp_combinacao03 VARCHAR(60) NOT NULL DEFAULT '', dcp_vlr_adicional DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE documentos_vencimento (
  dcv_cd_empresa INT NOT NULL DEFAULT 0, dcv_controle INT NOT NULL DEFAULT 0, dcv_cd_cadastro INT NOT NULL DEFAULT 0,
  dcv_sequencia INT NOT NULL DEFAULT 0, dcv_data_vencimento DATE NULL, dcv_situacao VARCHAR(10) NOT NULL DEFAULT '',
  dcv_saldo DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE requisicoes_flex (
  rqf_cd_empresa INT NOT NULL DEFAULT 0, rqf_cd_colaborador INT NOT NULL DEFAULT 0, rqf_cd_cadastro INT NOT NULL DEFAULT 0,
  rqf_cd_produto INT NOT NULL DEFAULT 0, rqf_requisicao INT NOT NULL DEFAULT 0, rqf_data DATE NOT NULL DEFAULT '2000-01-01',
  rqf_valor DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE promocao (
  prm_controle INT NOT NULL DEFAULT 0, prm_descricao VARCHAR(60) NOT NULL DEFAULT '',
  prm_data_inicial DATE NOT NULL DEFAULT '2000-01-01', prm_data_final DATE NOT NULL DEFAULT '2000-01-01'
);

CREATE TABLE promocao_cadastro (
  prc_controle INT NOT NULL DEFAULT 0, prc_cd_cadastro INT NOT NULL DEFAULT 0
);

CREATE TABLE promocao_produto (
  prp_controle INT NOT NULL DEFAULT 0, prp_cd_produto INT NOT NULL DEFAULT 0, prp_quantidade DOUBLE NOT NULL DEFAULT 0,
  prp_valor DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE cad_esp (
  cde_controle INT NOT NULL DEFAULT 0, cde_sequencia INT NOT NULL DEFAULT 0, cde_sequencia_01 INT NOT NULL DEFAULT 0,
  cde_campo01 VARCHAR(120) NOT NULL DEFAULT ''
);

CREATE TABLE imagem (
  img_controle INT NOT NULL DEFAULT 0, img_tipo VARCHAR(3) NOT NULL DEFAULT '', img_sequencia INT NOT NULL DEFAULT 0,
  img_empresa INT NOT NULL DEFAULT 0, img_imagem LONGBLOB NULL, img_data_modificacao DATE NULL
);

CREATE TABLE requisicao_mestre (
  rqm_controle INT NOT NULL DEFAULT 0, rqm_cd_cadastro INT NOT NULL DEFAULT 0, rqm_cd_colaborador INT NOT NULL DEFAULT 0,
  rqm_cd_condicao INT NOT NULL DEFAULT 0, rqm_tipo INT NOT NULL DEFAULT 0, rqm_data_registro DATE NULL, rqm_codigo INT NOT NULL DEFAULT 0,
  rqm_cd_meio_controle INT NOT NULL DEFAULT 0, rqm_ordem_compra VARCHAR(30) NOT NULL DEFAULT '', psi_ctr_empresa INT NOT NULL DEFAULT 0,
  rqm_data_previsao INT NOT NULL DEFAULT 0, psi_ctr_imp CHAR(1) NOT NULL DEFAULT ''
);

CREATE TABLE requisicao_produto (
  rqp_controle INT NOT NULL DEFAULT 0, rqp_cd_produto INT NOT NULL DEFAULT 0, psi_ctr_empresa INT NOT NULL DEFAULT 0,
  rqp_quantidade DOUBLE NOT NULL DEFAULT 0, rqp_desconto DOUBLE NOT NULL DEFAULT 0, rqp_valor DOUBLE NOT NULL DEFAULT 0,
  rqp_cd_combinacao INT NOT NULL DEFAULT 0, rqp_sequencia INT NOT NULL DEFAULT 0, rqp_sq_combinacao INT NOT NULL DEFAULT 0,
  rqp_combinacao03 VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE mensagem_ctr (
  msg_controle INT NOT NULL DEFAULT 0, msg_origem VARCHAR(10) NOT NULL DEFAULT '', msg_tipo INT NOT NULL DEFAULT 0,
  msg_sequencia INT NOT NULL DEFAULT 0, msg_mensagem VARCHAR(80) NOT NULL DEFAULT '', msg_data_registro DATE NULL
);
