-- Test rows of the ERP's construction module, loaded after erp.sql: user MONTADOR (13, password 4321 as
-- BancoDeFuncoes.encriptaPSi stores it), the stages (combinacao_produto position 91), product 40 that goes
-- through stages 1, 2, 3 (usu_diverso 102120) and two constructions (requisitions of type 73): 950 with part 1
-- in no stage and part 2 entered in Corte, 951 with its part through Corte and entered in Montagem.
USE erp_entidade;
INSERT INTO usuario VALUES (13, 'MONTADOR', 'F@:439?E>82@17=E?934:@F=71>28>', 'S', 1);
INSERT INTO combinacao_produto (cmp_controle, cmp_posicao, cmp_sequencia, cmp_seq_apr, cmp_codigo) VALUES
 (1, 91, 1, 1, 'Corte'), (1, 91, 2, 2, 'Montagem'), (1, 91, 3, 3, 'Expedicao');
INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade) VALUES (40, '03.001', 'Painel Modular', 'PAINEL', 'UN');
INSERT INTO usu_diverso (Usd_tipo, Usd_codigo, Usd_sequencia, Usd_chr_01) VALUES (102120, '', 40, '1,2,3');

USE erp_empresa01;
INSERT INTO requisicao_mestre (rqm_controle, rqm_cd_cadastro, rqm_tipo, rqm_data_registro) VALUES (950, 100, 73, CURDATE()), (951, 101, 73, CURDATE());
INSERT INTO requisicao_construcao VALUES (950, 1, 40, 1, 12.5, 0.3, 1), (950, 2, 40, 1, 12.5, 0.3, 2), (951, 1, 40, 2, 25, 0.6, 1);
INSERT INTO mensagem_ctr (msg_controle, msg_origem, msg_tipo, msg_sequencia, msg_mensagem) VALUES
 (950, 'CON', 1, 2, '    9 02/01/2024 07:45     0   /  /       :  '),
 (951, 'CON', 1, 1, '    9 02/01/2024 08:00     9 02/01/2024 17:30'),
 (951, 'CON', 2, 1, '    9 03/01/2024 08:10     0   /  /       :  ');
