-- Sample rows of the ERP stand-in for an INTERNO seller (README): account 2 of the central database points,
-- through its scrambled id_conexao, at the ERP on this machine (user psi, port 3306, entity schema
-- erp_entidade); ERP user 1 of company 1 (erp_empresa01, its own stock and prices), seller 1. Load after
-- central.sql into psi_central, erp_entidade.sql into erp_entidade, erp_imagem.sql into erp_entidade_imagem
-- and erp_empresa.sql into erp_empresa01.
INSERT INTO psi_central.psi_id (id_codigo, id_database, id_empresa, id_conexao, id_campo, id_cd_empresa)
VALUES ('2', 'erp_entidade', 'Distribuidora Exemplo', '4000 Du u 582gTrgvffpi37eain_r  03ipip1007162if39223rkrk52  tapkcgs159ddtepe063 s s ...2840n', 'NNSNNNNN', 1);

USE erp_entidade;
INSERT INTO usuario VALUES (1, 'VENDEDOR', '', 'S', 1);
INSERT INTO usu_diverso (Usd_tipo, Usd_codigo, Usd_sequencia, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02) VALUES
 (500100, '', 1, 'erp_empresa01', '1  1  ', 0, 0), (500101, '1', 1, '', '', 0, 0), (100810, '', 0, 'REQUISICAO', 'VENDA', 1, 1);
INSERT INTO cidade VALUES (1, 'Campinas', 'SP', 1058);
INSERT INTO colaborador (Clb_controle, Clb_nome, Clb_cd_empresa) VALUES (1, 'Vendedor Interno', 1);
INSERT INTO cadastro (Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_cd_cidade, Cds_documento1, Cds_fone1, Cds_tipo, Cds_cd_colaborador) VALUES
 (1, 'Comércio de Alimentos Silva Ltda', 'Mercado Silva', 'Rua das Flores, 10', 1, '12.345.678/0001-90', '19 3333-0000', 'J', 1),
 (2, 'Padaria Pão Quente ME', 'Pão Quente', 'Av. Brasil, 200', 1, '98.765.432/0001-10', '19 3333-1111', 'J', 1);
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade) VALUES
 (1, '01.001', 'Café Torrado 500g', 'CAF500', 'UN'), (2, '01.002', 'Açúcar Cristal 1kg', 'ACU1', 'UN'), (3, '02.001', 'Frete', 'FRETE', 'UN');
INSERT INTO condicao (cnd_controle, cnd_descricao, cnd_cd_cnj_mct) VALUES (1, 'A Vista', 1), (2, '30 dias', 1);
INSERT INTO conjunto VALUES (1, 'MCT', 1), (1, 'MCT', 2);
INSERT INTO meio_controle VALUES (1, 'Dinheiro'), (2, 'Boleto');
INSERT INTO sequencia_entidade VALUES (1, 'REQUISICAO', 1), (1, 'CTR.REQ. 00001', 1);

USE erp_empresa01;
INSERT INTO produto_quantidade VALUES (1, 0, 120), (2, 0, 300);
INSERT INTO produto_valor VALUES (1, 0, '2020-01-01', 1, 18.90), (2, 0, '2020-01-01', 1, 4.50), (3, 0, '2020-01-01', 1, 0);
