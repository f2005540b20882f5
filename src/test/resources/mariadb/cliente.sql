-- Test rows of the customer database psi_cliente: two of each kind, all moved 30 days ago.
INSERT INTO usu_diverso (Usd_tipo, Usd_codigo, Usd_sequencia, Usd_int_01, Usd_int_02, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02, usd_dec_03, usd_data_movimento, usd_dta_01) VALUES
 (100810, '', 0, 0, 0, 'REQUISICAO', 'VENDA', 1, 1, 1000000000, DATE_SUB(CURDATE(), INTERVAL 30 DAY), NULL),
 (100410, '', 7, 0, 0, '', '', 250.5, 0, 0, DATE_SUB(CURDATE(), INTERVAL 30 DAY), DATE_SUB(CURDATE(), INTERVAL 30 DAY));
INSERT INTO cidade VALUES (1, 'São Paulo', 1058, DATE_SUB(CURDATE(), INTERVAL 30 DAY), 'SP'), (2, 'Curitiba', 1058, DATE_SUB(CURDATE(), INTERVAL 30 DAY), 'PR');
INSERT INTO cadastro (Cds_controle, Cds_nome, Cds_fantasia, Cds_cd_cidade, Cds_cd_colaborador, Cds_tipo, cds_data_movimento) VALUES
 (1, 'José da Silva', 'Mercado São José', 1, 7, 'C', DATE_SUB(CURDATE(), INTERVAL 30 DAY)),
 (2, 'Ana Souza', 'Padaria Ana', 2, 7, 'C', DATE_SUB(CURDATE(), INTERVAL 30 DAY));
INSERT INTO subdivisao_produto (sdp_estruturado, sdp_descricao, sdp_campo, sdp_data_movimento) VALUES
 ('01', 'Bebidas', 'SS', DATE_SUB(CURDATE(), INTERVAL 30 DAY)), ('02', 'Fora de linha', 'SN', DATE_SUB(CURDATE(), INTERVAL 30 DAY));
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade, prd_inativo, prd_campo, prd_data_movimento) VALUES
 (1, '01.001', 'Café Torrado', 'CAFE', 'UN', 'N', 'SS', DATE_SUB(CURDATE(), INTERVAL 30 DAY)),
 (2, '02.001', 'Frete', 'FRETE', 'UN', 'N', 'SS', DATE_SUB(CURDATE(), INTERVAL 30 DAY));
INSERT INTO controle_imposto (ctr_tp_imposto, ctr_cd_estado, ctr_icm) VALUES ('01', 'SP', 18), ('01', 'PR', 12);
INSERT INTO condicao (cnd_controle, cnd_descricao, cnd_prazo01, cnd_uso, cnd_pda, cnd_data_movimento) VALUES
 (1, 'À vista', 0, 'S', 'S', DATE_SUB(CURDATE(), INTERVAL 30 DAY)), (2, '30 dias', 30, 'S', 'N', DATE_SUB(CURDATE(), INTERVAL 30 DAY));
INSERT INTO operacao VALUES (1, '55', 'S', 'Venda'), (2, '55', 'E', 'Devolução');
INSERT INTO colaborador VALUES (7, 1, 'Vendedor Sete'), (8, 1, 'Vendedor Oito');
INSERT INTO produto_valor VALUES (1, DATE_SUB(CURDATE(), INTERVAL 30 DAY), '1', 12.5, 1), (2, DATE_SUB(CURDATE(), INTERVAL 30 DAY), '1', 30, 1);
INSERT INTO combinacao_produto (cmp_controle, cmp_sequencia, cmp_codigo, cmp_descricao) VALUES (1, 1, 'P', 'Pequeno'), (1, 2, 'G', 'Grande');
INSERT INTO estoque_externo (ese_cd_produto, ese_estoque, ese_saldo, ese_cd_empresa) VALUES (1, 10, 10, 1), (2, 0, 0, 1);
INSERT INTO ncm_resumo VALUES ('09012100', '', 0), ('22021000', '', 4);
INSERT INTO conjunto VALUES (1, 'MCT', 1), (1, 'MCT', 2);
INSERT INTO meio_controle (Mct_controle, Mct_descricao, Mct_uso) VALUES (1, 'Dinheiro', 'S'), (2, 'Boleto', 'S');
INSERT INTO documentos_vencimento VALUES (1, 100, 1, 1, DATE_ADD(CURDATE(), INTERVAL 10 DAY), '0', 150), (1, 101, 2, 1, DATE_ADD(CURDATE(), INTERVAL 20 DAY), '0', 80);
INSERT INTO requisicoes_flex VALUES (1, 7, 1, 1, 500, DATE_SUB(CURDATE(), INTERVAL 30 DAY), 2.5), (1, 7, 2, 1, 501, DATE_SUB(CURDATE(), INTERVAL 30 DAY), -1);
INSERT INTO promocao VALUES (1, 'Promoção café', DATE_SUB(CURDATE(), INTERVAL 5 DAY), DATE_ADD(CURDATE(), INTERVAL 5 DAY)), (2, 'Promoção antiga', '2020-01-01', '2020-01-31');
INSERT INTO promocao_cadastro VALUES (1, 1), (1, 2);
INSERT INTO promocao_produto VALUES (1, 1, 1, 11.5), (2, 1, 1, 10);
INSERT INTO cad_esp VALUES (1, 10, 0, 'Contato José'), (2, 10, 0, 'Contato Ana');
INSERT INTO documentos_mestre VALUES
 (1, 100, 1, DATE_SUB(CURDATE(), INTERVAL 20 DAY), 'NF100', 1, 1, 1, 7, 150),
 (1, 101, 2, DATE_SUB(CURDATE(), INTERVAL 20 DAY), 'NF101', 1, 2, 2, 7, 80);
INSERT INTO documentos_produto VALUES (1, 100, 1, 12, 150, 0, 0, '', 0), (1, 101, 1, 8, 80, 0, 0, '', 0);
INSERT INTO imagem VALUES
 (1, 'PRD', 1, 1, UNHEX('89504e470d0a1a0a0000000d4948445200000002000000020802000000fdd49a730000001249444154789c63f8cfc0c000c240024801001fef03fd7b33f87a0000000049454e44ae426082'), DATE_SUB(CURDATE(), INTERVAL 30 DAY)),
 (2, 'PRD', 1, 1, UNHEX('89504e470d0a1a0a0000000d4948445200000002000000020802000000fdd49a730000001249444154789c63f8cfc0c000c240024801001fef03fd7b33f87a0000000049454e44ae426082'), DATE_SUB(CURDATE(), INTERVAL 30 DAY));
