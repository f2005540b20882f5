-- Sample rows for the start command (README): account 1 of the central database psi_central points at the
-- customer database psi_cliente, seller 1. Load after central.sql into psi_central and cliente.sql into psi_cliente.
USE psi_central;
INSERT INTO psi_id (id_codigo, id_database, id_empresa, id_decimais_qtd, id_decimais_unt, id_ultima_atualizacao, id_conexao, id_campo, id_cd_empresa, id_pedido_minimo)
VALUES ('1', 'psi_cliente', 'Distribuidora Exemplo', 2, 2, NULL, '', 'NNSNNNNN', 1, 0);
INSERT INTO psi_autorizacoes (aut_identificador, aut_codigo, aut_observacao) VALUES ('VERSAOTELEFONE', '0', '3.019');
-- Seller 1 of account 1 (e-mail of the README's registration) gets the HTML documents of stubs/ftp.
INSERT INTO psi_autorizacoes (aut_identificador, aut_codigo, aut_cd_colaborador, aut_email) VALUES ('HTML', '1', 1, 'vendedor@exemplo');

USE psi_cliente;
INSERT INTO cidade VALUES (1, 'Campinas', 1058, CURDATE(), 'SP'), (2, 'Londrina', 1058, CURDATE(), 'PR');
INSERT INTO cadastro (Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_cd_cidade, Cds_documento1, Cds_fone1, Cds_cd_colaborador, Cds_tipo, cds_data_movimento) VALUES
 (1, 'Comércio de Alimentos Silva Ltda', 'Mercado Silva', 'Rua das Flores, 10', 1, '12.345.678/0001-90', '19 3333-0000', 1, 'C', CURDATE()),
 (2, 'Padaria Pão Quente ME', 'Pão Quente', 'Av. Brasil, 200', 2, '98.765.432/0001-10', '43 3333-1111', 1, 'C', CURDATE());
INSERT INTO subdivisao_produto (sdp_estruturado, sdp_descricao, sdp_campo, sdp_data_movimento) VALUES ('01', 'Mercearia', 'SS', CURDATE()), ('02', 'Serviços', 'SS', CURDATE());
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade, prd_inativo, prd_campo, prd_data_movimento) VALUES
 (1, '01.001', 'Café Torrado 500g', 'CAF500', 'UN', 'N', 'SS', CURDATE()),
 (2, '01.002', 'Açúcar Cristal 1kg', 'ACU1', 'UN', 'N', 'SS', CURDATE()),
 (3, '02.001', 'Frete', 'FRETE', 'UN', 'N', 'SS', CURDATE());
INSERT INTO produto_valor VALUES (1, CURDATE(), '1', 18.9, 1), (2, CURDATE(), '1', 4.5, 1), (3, CURDATE(), '1', 0, 1);
INSERT INTO estoque_externo (ese_cd_produto, ese_estoque, ese_saldo, ese_cd_empresa) VALUES (1, 120, 120, 1), (2, 300, 300, 1);
INSERT INTO condicao (cnd_controle, cnd_descricao, cnd_prazo01, cnd_cd_cnj_mct, cnd_uso, cnd_data_movimento) VALUES
 (1, 'À vista', 0, 1, 'S', CURDATE()), (2, '30/60 dias', 30, 1, 'S', CURDATE());
UPDATE condicao SET cnd_prazo02 = 60 WHERE cnd_controle = 2;
INSERT INTO meio_controle (Mct_controle, Mct_descricao, Mct_uso) VALUES (1, 'Dinheiro', 'S'), (2, 'Boleto', 'S');
INSERT INTO conjunto VALUES (1, 'MCT', 1), (1, 'MCT', 2);
INSERT INTO operacao VALUES (1, '55', 'S', 'Venda'), (2, '55', 'E', 'Devolução');
INSERT INTO colaborador VALUES (1, 1, 'Vendedor Externo');
INSERT INTO usu_diverso (Usd_tipo, Usd_codigo, Usd_sequencia, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02, usd_data_movimento) VALUES
 (100810, '', 0, 'REQUISICAO', 'VENDA', 1, 1, CURDATE());
INSERT INTO documentos_mestre VALUES (1, 1, 1, DATE_SUB(CURDATE(), INTERVAL 15 DAY), 'NF1', 1, 2, 2, 1, 189), (1, 2, 2, DATE_SUB(CURDATE(), INTERVAL 40 DAY), 'NF2', 1, 1, 1, 1, 45);
INSERT INTO documentos_produto VALUES (1, 1, 1, 10, 189, 0, 0, '', 0), (1, 2, 2, 10, 45, 0, 0, '', 0);
INSERT INTO documentos_vencimento VALUES (1, 1, 1, 1, DATE_ADD(CURDATE(), INTERVAL 15 DAY), '0', 94.5), (1, 1, 1, 2, DATE_ADD(CURDATE(), INTERVAL 45 DAY), '30', 94.5);
