-- Test rows of the central database: the account 10 points at the customer database psi_cliente; its
-- HTML documents are those of colaborador 7. The device itself is registered by the test that needs it.
INSERT INTO psi_id (id_codigo, id_database, id_empresa, id_decimais_qtd, id_decimais_unt, id_ultima_atualizacao, id_conexao, id_campo, id_cd_empresa, id_pedido_minimo)
VALUES ('10', 'psi_cliente', 'Empresa Teste', 2, 2, DATE_SUB(CURDATE(), INTERVAL 7 DAY), '', 'NNSNSNNN', 1, 100);
INSERT INTO psi_autorizacoes (aut_identificador, aut_codigo, aut_cd_colaborador, aut_email) VALUES ('HTML', '10', 7, 'html@empresa.teste');
