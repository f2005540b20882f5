-- Test rows of the ERP: user 12 of company 1 sees companies 1 (erp_empresa01, its own stock and prices)
-- and 2 (erp_empresa02, its own stock, company 1's prices); seller 5 also works for collaborator 6.
USE erp_entidade;
INSERT INTO usuario VALUES (12, 'VENDEDOR', '', 'S', 1);
INSERT INTO usu_diverso (Usd_tipo, Usd_codigo, Usd_sequencia, Usd_int_01, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02) VALUES
 (500100, '', 1, 0, 'erp_empresa01', '1  1  ', 0, 0), (500100, '', 2, 0, 'erp_empresa02', '2  1  ', 0, 0),
 (500101, '12', 1, 0, '', '', 0, 0), (500101, '12', 2, 0, '', '', 0, 0),
 (100400, '5', 6, 0, '', '', 0, 0),
 (100810, '', 0, 0, 'REQUISICAO', 'VENDA', 1, 1),
 (2, '', 3, 0, 'VAREJO', '', 0, 0),
 (7, 'REGRA DESCONTO', 0, 1, '', '', 10, 0);
INSERT INTO cidade VALUES (1, 'Campinas', 'SP', 1058);
INSERT INTO colaborador (Clb_controle, Clb_nome, Clb_cd_empresa) VALUES (5, 'Vendedor Interno', 1), (6, 'Vendedora Auxiliar', 1), (9, 'Outro Vendedor', 1);
INSERT INTO cadastro (Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_bairro, Cds_cd_cidade, Cds_fone1, Cds_documento1, Cds_documento2, Cds_tipo, Cds_cd_atividade, Cds_cd_colaborador, Cds_email) VALUES
 (100, 'Mercado Bom Preço Ltda', 'Bom Preço', 'Rua das Flores, 10', 'Centro', 1, '19 3333-0000', '12.345.678/0001-90', '123456', 'J', 3, 5, 'compras@bompreco.test'),
 (101, 'Padaria Sol Ltda', 'Padaria Sol', 'Av. Brasil, 200', 'Jardim', 1, '19 3333-1111', '98.765.432/0001-10', '654321', 'J', 3, 6, ''),
 (102, 'Mercado Bom Jesus', 'Bom Jesus', 'Rua Sete, 7', 'Vila', 1, '', '', '', 'J', 3, 9, ''),
 (104, 'Cliente Novo (Android)', '', '', '', 1, '', '', '', 'F', 0, 0, '');
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade, prd_tipo_desconto) VALUES
 (1, '01.001', 'Café Torrado 500g', 'CAF500', 'UN', 1), (2, '01.002', 'Açúcar Cristal 1kg', 'ACU1', 'UN', 1), (3, '02.001', 'Frete', 'FRETE', 'UN', 9999);
-- Product 4 comes in sizes (combination 10, position 1).
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade, prd_cd_combinacao01) VALUES (4, '01.003', 'Camiseta Polo', 'CP01', 'UN', 10);
INSERT INTO combinacao_produto (cmp_controle, cmp_posicao, cmp_sequencia, cmp_seq_apr, cmp_codigo) VALUES (10, 1, 1, 1, 'P'), (10, 1, 2, 2, 'M');
INSERT INTO subdivisao_produto VALUES ('01', 0), ('02', 0);
INSERT INTO condicao (cnd_controle, cnd_descricao, cnd_cd_cnj_mct) VALUES (1, 'A Vista', 1), (2, '30 dias', 1);
INSERT INTO conjunto VALUES (1, 'MCT', 1), (1, 'MCT', 2);
INSERT INTO meio_controle VALUES (1, 'Dinheiro'), (2, 'Boleto');
INSERT INTO operacao VALUES (55, 1, 1, 'S'), (56, 1, 0, 'S');
INSERT INTO sequencia_entidade VALUES (1, 'REQUISICAO', 1001), (1, 'CTR.REQ. 00001', 501);

USE erp_empresa01;
-- Seller 5: orders 900 and 904 (20% off product 1, the rule allows 10%) of customer 100 open this week, 901
-- closed last year; 905 of customer 101 sent and closed last week; 902 of seller 6; 903 of seller 9.
INSERT INTO requisicao_mestre (rqm_controle, rqm_codigo, rqm_cd_cadastro, rqm_cd_colaborador, rqm_cd_condicao, rqm_cd_meio_controle, rqm_tipo, rqm_data_registro, rqm_data_fechamento) VALUES
 (900, 499, 100, 5, 1, 1, 1, CURDATE(), '0000-00-00'),
 (901, 498, 100, 5, 2, 2, 1, MAKEDATE(YEAR(CURDATE()) - 1, 100), MAKEDATE(YEAR(CURDATE()) - 1, 101)),
 (902, 500, 101, 6, 1, 1, 1, CURDATE(), '0000-00-00'),
 (903, 10, 100, 9, 1, 1, 1, CURDATE(), '0000-00-00'),
 (904, 497, 100, 5, 1, 1, 1, CURDATE(), '0000-00-00'),
 (905, 496, 101, 5, 1, 1, 1, DATE_SUB(CURDATE(), INTERVAL 7 DAY), DATE_SUB(CURDATE(), INTERVAL 6 DAY));
INSERT INTO requisicao_produto (rqp_controle, rqp_sequencia, rqp_cd_produto, rqp_quantidade, rqp_valor, rqp_desconto) VALUES
 (900, 1, 1, 2, 37.80, 0), (900, 2, 2, 10, 45, 0), (901, 1, 2, 4, 18, 0), (902, 1, 1, 1, 18.90, 0), (903, 1, 1, 1, 18.90, 0), (904, 1, 1, 2, 37.80, 7.56), (905, 1, 2, 1, 4.50, 0);
INSERT INTO mensagem_ctr VALUES (900, 'REQ', 0, 0, 'Entregar pela manhã', CURDATE());
INSERT INTO controle (ctr_controle, ctr_cd_cadastro, ctr_cd_operacao, ctr_cd_condicao, ctr_documento, ctr_data_registro) VALUES
 (500, 100, 1, 1, 'NF 500', DATE_SUB(CURDATE(), INTERVAL 40 DAY)), (600, 0, 55, 0, '', CURDATE());
INSERT INTO controle_produto VALUES (500, 1, 3, 54);
INSERT INTO vencimento VALUES (500, 1, DATE_SUB(CURDATE(), INTERVAL 10 DAY), 50), (500, 2, DATE_ADD(CURDATE(), INTERVAL 20 DAY), 70);
INSERT INTO produto_quantidade VALUES (1, 0, 100), (2, 0, 40), (4, 1, 5), (4, 2, 3);
INSERT INTO controle_saldo VALUES (600, 1, 0, 0, 5);
INSERT INTO produto_valor VALUES (1, 0, '2020-01-01', 1, 18.90), (2, 0, '2020-01-01', 1, 4.50), (3, 0, '2020-01-01', 1, 0), (4, 0, '2020-01-01', 1, 25);

USE erp_empresa02;
INSERT INTO produto_quantidade VALUES (1, 0, 30);
